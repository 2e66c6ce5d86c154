/*
 * Every method returns void, so the implementation reports results through callbacks it holds
 * rather than by return value.
 */
package com.xh.studesktop.model;

import com.xh.smartclassstu.bean.PreviewRecordSaveBean;

/**
 * 学生桌面的数据：课堂详情、任务列表、最新任务、实录播放进度、强制开锁
 */
public interface IStudentDeskTopModel {

    void getClassRoomDetail(String classroomId, boolean revertStart);

    void refreshTaskList(String deskTopId);

    void getAllTaskListByDeskTopId(boolean studentInClassRoom, int page, String deskTopId, boolean revertStart);

    void getCurrentNewTask();

    void upRecordPlayTime(PreviewRecordSaveBean previewRecordSaveBean);

    void startForceOpenLock();
}
