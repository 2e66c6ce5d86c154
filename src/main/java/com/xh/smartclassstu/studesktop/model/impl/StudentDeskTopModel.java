/*
 * Fetches data for the student desktop home screen and reports every outcome to the presenter
 * given at construction. Each of the three GET requests passes its data on only when the body's
 * code is 200; other codes, and transport failures after HttpCallBackHandleHelper has handled
 * them, go to callBackError. The task list is synchronised incrementally: the request is keyed on
 * the newest locally stored creation time, returned tasks and change records are written to the
 * local database, and the presenter then receives the whole stored list rather than just the
 * server's reply. getCurrentNewTask depends on that local store, since it sends no request until a
 * task for the current classroom is stored.
 */
package com.xh.smartclassstu.studesktop.model.impl;

import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.log.ZhLog;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.responsebean.StuClassDetailResponseBean;
import com.xh.responsebean.TaskDetailLossResponseBean;
import com.xh.responsebean.TaskDetailOperResponseBean;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.smartclassstu.studesktop.model.IStudentDeskTopModel;
import com.xh.smartclassstu.studesktop.presenter.IStudentDeskTopPresenter;

import java.util.ArrayList;

/**
 * 学生大厅首页model层
 *
 */

public class StudentDeskTopModel implements IStudentDeskTopModel {


    /**
     * Receives every result and error from this model; all callbacks go to it without a null
     * check.
     */
    private IStudentDeskTopPresenter studentDeskTopPresenter;

    /**
     * Taken from getInstance() at construction and used only for the delete and update records in
     * the task sync.
     */
    private TaskDetailDaoHelper taskDetailDaoHelper;

    public StudentDeskTopModel(IStudentDeskTopPresenter studentDeskTopPresenter) {
        taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();
        this.studentDeskTopPresenter = studentDeskTopPresenter;
    }

    @Override
    public void getClassRoomDetail(String classId) {
        // The classroom id and student id are concatenated into the query string as they are,
        // without URL encoding.
        String url = "/api/v1/stu/classroom/single/with/ip?userId=" + StudentClassRoomConfig.getInstance().getStudentId()
                + "&classroomId=" + classId;
        Log.d("StudentDeskTopModel", "getClassRoomDetail: url = " + url);
        Log.d("StudentDeskTopModel", "getClassRoomDetail: APP_SERVICE_ID = " + CommonConstant.APP_SERVICE_ID + " CLASS_ID = " + CommonConstant.CLASS_ID);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StuClassDetailResponseBean>() {
            @Override
            public void successCallBack(StuClassDetailResponseBean stuClassDetailResponseBean) {
                // Success here means the body's code is 200; a delivered response with another
                // code is still routed to callBackError with its message and description.
                if (stuClassDetailResponseBean.getCode() == 200) {
                    StuClassDetailDataResponseBean dataBean = stuClassDetailResponseBean.getData();
                    if (dataBean != null) {
                        studentDeskTopPresenter.callBackClassRoomDetail(dataBean.getDesktops(), dataBean.getTeaIP(), dataBean.getHasNewMsg());
                    } else {
                        // A 200 response with no data is reported as code -1 together with the
                        // response description.
                        studentDeskTopPresenter.callBackError(-1, "对象为空", stuClassDetailResponseBean.getDesc());
                    }
                } else {
                    studentDeskTopPresenter.callBackError(stuClassDetailResponseBean.getCode(), stuClassDetailResponseBean.getMsg(), stuClassDetailResponseBean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int status, String string) {
                // Transport failures are first passed to the shared error handler, then reported
                // to the presenter with an empty operator text.
                HttpCallBackHandleHelper.getInstance().doHandleError(status, string, getHttpMsg(), null);
                studentDeskTopPresenter.callBackError(status, string, "");
            }
        });
    }

    @Override
    public void getAllTaskListByDeskTopId(int index, final String desktopId) {
        // The newest creation time already stored for this desktop becomes limitStamp, and page 0
        // with size 10000 asks for everything in a single page.
        long newestTaskCreateTime = TaskDetailDaoHelper.getInstance().queryNewestTaskCreateTime(desktopId);
        String url = "/api/v1/stu/desktop/task/list?userId=" + StudentClassRoomConfig.getInstance().getStudentId()
                + "&desktopId=" + desktopId + "&limitStamp=" + newestTaskCreateTime + "&page=0&size=10000";
        ZhLog.log(url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
            @Override
            public void successCallBack(TaskDetailResponseBean taskDetailResponseBean) {
                if (taskDetailResponseBean.getCode() == 200) {
                    // The database writes and the final query sit in call(), and the presenter is
                    // only called from onResult() with what call() returned.
                    new AbstractRxAsyncTask<ArrayList<TaskDetail>>() {
                        @Override
                        protected ArrayList<TaskDetail> call() {
                            TaskDetailResponseDataBean data = taskDetailResponseBean.getData();
                            if (data != null) {
                                // New tasks are inserted before change records are applied, so a
                                // change that names a task in the same page acts on the inserted
                                // row.
                                TaskDetailDaoHelper.getInstance().insert(data.getPage());
                                ArrayList<TaskDetailOperResponseBean> changeList = data.getChangeList();
                                if (changeList != null) {
                                    for (TaskDetailOperResponseBean responseBean : changeList) {
                                        // Operate 1 deletes the task by id; every other value
                                        // overwrites the stored task with the supplied one.
                                        if (responseBean.getOperate() == 1) {
                                            taskDetailDaoHelper.deleteTaskByTaskId(responseBean.getTaskId());
                                        } else {
                                            taskDetailDaoHelper.updateTaskDetail(responseBean.getTask());
                                        }
                                    }
                                }
                            }
                            // The local query runs even when the response had no data, so the
                            // presenter still gets the stored list; a null result becomes an empty
                            // list so onResult can call size().
                            ArrayList<TaskDetail> taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(desktopId);
                            return taskDetails == null ? new ArrayList<TaskDetail>() : taskDetails;
                        }

                        @Override
                        protected void onResult(ArrayList<TaskDetail> taskDetails) {
                            ZhLog.log("获取到数据:" + taskDetails.size());
                            studentDeskTopPresenter.callBackTaskDetailListBean(taskDetails);
                        }
                    }.execute();
                } else {
                    studentDeskTopPresenter.callBackError(taskDetailResponseBean.getCode(), taskDetailResponseBean.getMsg(), taskDetailResponseBean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int status, String string) {
                HttpCallBackHandleHelper.getInstance().doHandleError(status, string, getHttpMsg(), null);
                studentDeskTopPresenter.callBackError(status, string, "");
            }
        });
    }

    @Override
    public void getCurrentNewTask() {
        // Only when a task is already stored for the current classroom is a request made;
        // otherwise the method returns without any presenter callback.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailByClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        if (taskDetail == null) {
            return;
        }
        // The stored task's id is sent as taskId alongside the current student and classroom.
        String url = "/api/v1/recent/task?userId=" + StudentClassRoomConfig.getInstance().getStudentId() + "&classroomId="
                + StudentClassRoomConfig.getInstance().getClassRoomId() + "&taskId=" + taskDetail.getTaskId();
        ZhLog.log("获取新任务:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailLossResponseBean>() {
            @Override
            public void successCallBack(TaskDetailLossResponseBean taskDetailResponseBean) {
                if (taskDetailResponseBean.getCode() == 200) {
                    studentDeskTopPresenter.callBackTaskDetail(taskDetailResponseBean.getData());
                } else {
                    // Unlike the other requests, an error code here is reported with an empty
                    // operator text instead of the response description.
                    studentDeskTopPresenter.callBackError(taskDetailResponseBean.getCode(), taskDetailResponseBean.getMsg(), "");
                }
            }

            @Override
            public void failedCallBack(int status, String string) {
                HttpCallBackHandleHelper.getInstance().doHandleError(status, string, getHttpMsg(), null);
                studentDeskTopPresenter.callBackError(status, string, "");
            }
        });
    }

}
