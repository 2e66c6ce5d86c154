/*
 * Request body for the grade call: index and score pairs, one per answer, in a list that starts
 * empty and is filled in place through its getter, plus optional extras. gradeQuestion sends it
 * and answers with whether the homework now counts as scored.
 */
package com.xh.pdf.http.bean.req;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's score for each answer (by index) of a student's homework.
 */
public class CloudBeanTeaGradeReqBean {
    private final List<GradeBean> gradeBeans = new ArrayList<>();
    private CloudBeanReqExtras cloudBeanReqExtras;

    public List<GradeBean> getGradeBeans() {
        return gradeBeans;
    }

    public CloudBeanReqExtras getCloudBeanReqExtras() {
        return cloudBeanReqExtras;
    }

    public void setCloudBeanReqExtras(CloudBeanReqExtras cloudBeanReqExtras) {
        this.cloudBeanReqExtras = cloudBeanReqExtras;
    }

    public static class GradeBean {
        private int index;
        private int score;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
