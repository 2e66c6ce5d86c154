package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

/**
 * The answer to a grade: whether the homework now counts as scored.
 */
public class CloudBeanScoreResBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A missing field reads as false, not scored.
         */
        private boolean scoreStatus;

        public boolean isScoreStatus() {
            return scoreStatus;
        }
    }
}
