/*
 * Response holding a student's cloud-bean scores as a list, one row per sub task, each naming its
 * parent task, whether it is scored and its final score.
 */
package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * A student's cloud-bean scores, one row per sub task.
 */
public class CloudBeanStuScoreListResBean extends BaseResBean {
    /**
     * Left null by Gson when the response has no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String parentTaskId;
        private boolean scoreStatus;
        private int finalScore;

        public String getParentTaskId() {
            return parentTaskId;
        }

        public boolean isScoreStatus() {
            return scoreStatus;
        }

        public int getFinalScore() {
            return finalScore;
        }
    }
}
