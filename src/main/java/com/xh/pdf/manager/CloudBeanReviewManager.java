package com.xh.pdf.manager;

import android.view.ViewGroup;

/**
 * The student list of a cloud-bean task reviewed after class (review practice): the same list,
 * read only; the screen comments on the student picked.
 */
public class CloudBeanReviewManager extends CloudBeanStudentListManager {

    /**
     * No callback is set here; setStuListCallBack must come before show(), which loads and calls
     * it.
     */
    public CloudBeanReviewManager(ViewGroup decorView, String taskId) {
        super(decorView, taskId);
    }
}
