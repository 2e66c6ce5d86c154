/*
 * Request body for the comment call: a list of per-answer entries, each pairing an answer index
 * with that answer's comments, plus extras that stay null until set. The list is created empty and
 * only reachable through its getter.
 */
package com.xh.pdf.http.bean.req;

import com.xh.pdf.http.bean.res.CloudBeanCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's comments on each answer (by index) of a student's homework.
 */
public class CloudBeanTeaCommentReqBean {
    /**
     * Final and never null, so callers fill it in place through getGradeBeans().
     */
    private final List<CommentBean> gradeBeans = new ArrayList<>();
    private CloudBeanReqExtras cloudBeanReqExtras;

    public List<CommentBean> getGradeBeans() {
        return gradeBeans;
    }

    public CloudBeanReqExtras getCloudBeanReqExtras() {
        return cloudBeanReqExtras;
    }

    public void setCloudBeanReqExtras(CloudBeanReqExtras cloudBeanReqExtras) {
        this.cloudBeanReqExtras = cloudBeanReqExtras;
    }

    public static class CommentBean {
        private int index;
        private List<CloudBeanCommentBean> cloudBeanComments;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setCloudBeanComments(List<CloudBeanCommentBean> cloudBeanComments) {
            this.cloudBeanComments = cloudBeanComments;
        }
    }
}
