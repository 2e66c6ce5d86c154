package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud-bean task: whether it has ended, whether the document may be written on, and the
 * asking student's homework.
 */
public class CloudBeanDetailResBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int isEnd;
        /**
         * 1 lets students write on the document itself; any other value keeps them to the answer
         * card.
         */
        private int documentAnswer;
        private CloudBeanAnswerBean stuAnswer;
        private int pressHandCount;
        private int pressCorrectCount;
        /**
         * Starts empty, so a reply that leaves the field out still yields a list rather than null.
         */
        private List<CloudBeanCommentBean> cloudBeanComments = new ArrayList<>();

        public int getIsEnd() {
            return isEnd;
        }

        public int getDocumentAnswer() {
            return documentAnswer;
        }

        public CloudBeanAnswerBean getStuAnswer() {
            return stuAnswer;
        }

        public int getPressHandCount() {
            return pressHandCount;
        }

        public int getPressCorrectCount() {
            return pressCorrectCount;
        }

        /**
         * The teacher's preset comments of the task.
         */
        public List<CloudBeanCommentBean> getCloudBeanComments() {
            return cloudBeanComments;
        }
    }
}
