/*
 * A student list for the correction center. It keeps its own decor view reference to build its
 * popup and sets the callback at construction, so the adapter has it from the start. The selection
 * helpers all read the adapter's current student: getSelectUserId turns its id into a string or
 * gives null when nobody is selected, and the task id comes from the adapter's selected row.
 */
package com.xh.pdf.manager;

import android.view.ViewGroup;

import com.example.ppt_module.R;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.weiget.CloudBeanMoreActionPop;

/**
 * The student list of the correction center, where the homework of students from several
 * classrooms is corrected: each selected student carries their own task.
 */
public class CloudBeanCorrectStudentManager extends CloudBeanStudentListManager {
    private final ViewGroup decorView;

    public CloudBeanCorrectStudentManager(ViewGroup decorView, String taskId, IStuListCallBack callBack) {
        super(decorView, taskId);
        this.decorView = decorView;
        setStuListCallBack(callBack);
    }

    public CloudBeanMoreActionPop initPopMoreActions() {
        return new CloudBeanMoreActionPop(decorView.getContext(), R.layout.layout_cloud_bean_more_actions_prepare);
    }

    public boolean isSelectStudent() {
        return getCurrentAnswerBean() != null;
    }

    public CloudBeanAnswerBean getSelectStu() {
        return getCurrentAnswerBean();
    }

    public String getSelectUserId() {
        CloudBeanAnswerBean bean = getCurrentAnswerBean();
        return bean == null ? null : String.valueOf(bean.getStuId());
    }

    public String getSelectStuTaskId() {
        return adapter.getSelectStuTaskId();
    }
}
