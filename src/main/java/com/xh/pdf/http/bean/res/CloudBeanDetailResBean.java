package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;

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
        private int documentAnswer;
        private CloudBeanAnswerBean stuAnswer;

        public int getIsEnd() {
            return isEnd;
        }

        public int getDocumentAnswer() {
            return documentAnswer;
        }

        public CloudBeanAnswerBean getStuAnswer() {
            return stuAnswer;
        }
    }
}
