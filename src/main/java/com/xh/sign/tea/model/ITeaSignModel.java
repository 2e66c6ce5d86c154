/*
 * Declares the teacher sign-in network operations: loading task detail, toggling desktop music,
 * reporting sign state and finishing the task.
 */
package com.xh.sign.tea.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface ITeaSignModel {
    void getSignTaskDetail(boolean isRefresh, BaseTaskDetailReqBean requestBean);

    void setMusicPlayOrPaused(String desktopId, boolean checked);

    void postSignState(int teacherId, String classroomId, String taskId);

    void finishSignTask(BaseTaskDetailReqBean requestBean, boolean isStartClass);
}
