package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;

import java.util.List;

/**
 * The students of a cloud-bean task with their homework.
 */
public class CloudBeanStudentListResBean extends BaseResBean {
    /**
     * Null when the reply has no data; the student list then falls back to an empty list.
     */
    private List<CloudBeanAnswerBean> data;

    public List<CloudBeanAnswerBean> getData() {
        return data;
    }
}
