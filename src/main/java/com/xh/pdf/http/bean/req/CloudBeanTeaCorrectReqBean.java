package com.xh.pdf.http.bean.req;

import com.xh.pdf.http.bean.shared.ExtendBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's correction of a student's homework: for each answer (by index) the correction
 * strokes' address and whether it passes (adoptType 1) or goes back to the student (0).
 */
public class CloudBeanTeaCorrectReqBean {
    /**
     * Sizes of the areas written and corrected on, sent with the correction so its strokes can be
     * scaled.
     */
    private ExtendBean extend;
    /**
     * Final and never null: callers add corrections through getList(), and an untouched list goes
     * out as an empty array.
     */
    private final List<QuestionCorrectReqBean> list = new ArrayList<>();
    private CloudBeanReqExtras cloudBeanReqExtras;

    public void setExtend(ExtendBean extend) {
        this.extend = extend;
    }

    public List<QuestionCorrectReqBean> getList() {
        return list;
    }

    public CloudBeanReqExtras getCloudBeanReqExtras() {
        return cloudBeanReqExtras;
    }

    public void setCloudBeanReqExtras(CloudBeanReqExtras cloudBeanReqExtras) {
        this.cloudBeanReqExtras = cloudBeanReqExtras;
    }

    public static class QuestionCorrectReqBean {
        private int index;
        private String reply;
        /**
         * An unset value goes out as 0, which sends the answer back.
         */
        private int adoptType;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public void setAdoptType(int adoptType) {
            this.adoptType = adoptType;
        }
    }
}
