package com.xh.tea.bean.res;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The server's answer to marks sent: per student whether the answer now counts as marked.
 */
public class CorrectAnswerResBean extends BaseResBean {
    private List<IsCorrectBean> data;

    /**
     * Returns null when data was never set. Each IsCorrectBean pairs a stuId with its isCorrected
     * flag.
     */
    public List<IsCorrectBean> getData() {
        return data;
    }

    public static class IsCorrectBean {
        private int stuId;
        private int isCorrected;

        public int getStuId() {
            return stuId;
        }

        public int getIsCorrected() {
            return isCorrected;
        }
    }
}
