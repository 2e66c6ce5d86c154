/*
 * Implements the desktop model with HTTP calls through HttpBusinessBaseReq and passes each outcome
 * to the presenter given at construction. Task sync is incremental: it reads the newest local
 * create time for the desktop and asks for newer tasks plus a change list. It applies those to the
 * TaskDetail database off the request callback, then hands over the desktop's full local list,
 * newest first. Playback position is saved locally only, and the unlock request ends in one of
 * three presenter callbacks.
 */
package com.xh.studesktop.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.LockResponseBean;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.responsebean.StuClassDetailResponseBean;
import com.xh.responsebean.TaskDetailLossResponseBean;
import com.xh.responsebean.TaskDetailOperResponseBean;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.smartclassstu.bean.PreviewRecordSaveBean;
import com.xh.studesktop.model.IStudentDeskTopModel;
import com.xh.studesktop.presenter.IStudentDeskTopPresenter;

import java.util.ArrayList;

/**
 * 学生桌面的数据层：课堂详情和任务都从服务器取，任务在本地库里按桌面增量保存
 */
public class StudentDeskTopModel implements IStudentDeskTopModel {

    /**
     * Receives every result and error; the model keeps no other state.
     */
    private final IStudentDeskTopPresenter presenter;

    public StudentDeskTopModel(IStudentDeskTopPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Read on every request, so each URL carries the student currently set in the classroom
     * config.
     */
    private static int studentId() {
        return StudentClassRoomConfig.getInstance().getStudentId();
    }

    @Override
    public void getClassRoomDetail(String classroomId, boolean revertStart) {
        String url = "/api/v1/stu/classroom/single/with/ip?userId=" + studentId() + "&classroomId=" + classroomId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StuClassDetailResponseBean>() {
            @Override
            public void successCallBack(StuClassDetailResponseBean response) {
                StuClassDetailDataResponseBean data = response.getData();
                // Success needs both code 200 and non-null data; anything else reports the
                // response's code, msg and desc. On success the presenter gets class time, then
                // desktop ids, then the detail, in that order.
                if (response.getCode() == 200 && data != null) {
                    presenter.updateAttentClassTime(data);
                    presenter.callBackDesktopIds(data.getDesktops());
                    presenter.callBackClassRoomDetail(data.getDesktops(), data.getTeaIP(), data.getHasNewMsg(),
                            RoleJudgmentHelper.getInstance().isAssistant());
                } else {
                    presenter.onGetClassroomDetailError(response.getCode(), response.getMsg(), response.getDesc());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures have no desc from the server, so the callback base's
                // getHttpMsg() fills that argument.
                presenter.onGetClassroomDetailError(code, msg, getHttpMsg());
            }
        });
    }

    @Override
    public void refreshTaskList(String deskTopId) {
        // Refresh and full load run the same incremental sync.
        loadTasks(deskTopId);
    }

    @Override
    public void getAllTaskListByDeskTopId(boolean studentInClassRoom, int page, String deskTopId, boolean revertStart) {
        loadTasks(deskTopId);
    }

    /**
     * 只取比本地最新任务更新的任务和变更，合进本地库后把该桌面的全部任务（新的在前）交给 presenter
     */
    private void loadTasks(String deskTopId) {
        // Example: if the newest local task for the desktop was created at stamp T, the server is
        // asked only for tasks after T. Page 0 with size 10000 fetches them all in one page.
        long newestTaskCreateTime = TaskDetailDaoHelper.getInstance().queryNewestTaskCreateTime(deskTopId);
        String url = "/api/v1/stu/desktop/task/list?userId=" + studentId() + "&desktopId=" + deskTopId
                + "&limitStamp=" + newestTaskCreateTime + "&page=0&size=10000";
        ZhLog.log(url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
            @Override
            public void successCallBack(TaskDetailResponseBean response) {
                // A non-200 code reports the error and leaves the local database untouched.
                if (response.getCode() != 200) {
                    presenter.callBackListError(response.getCode(), response.getMsg());
                    return;
                }
                // The database work runs in call() of an AbstractRxAsyncTask, and the resulting
                // list is handed to the presenter in onResult.
                new AbstractRxAsyncTask<ArrayList<TaskDetail>>() {
                    @Override
                    protected ArrayList<TaskDetail> call() {
                        TaskDetailDaoHelper helper = TaskDetailDaoHelper.getInstance();
                        TaskDetailResponseDataBean data = response.getData();
                        if (data != null) {
                            // New tasks are inserted before changes are applied, so a change aimed
                            // at a task from the same response updates or deletes the stored row.
                            helper.insert(data.getPage());
                            if (data.getChangeList() != null) {
                                for (TaskDetailOperResponseBean change : data.getChangeList()) {
                                    // Operate 1 deletes by id; any other value replaces the stored
                                    // task with the one the change carries.
                                    if (change.getOperate() == 1) {
                                        helper.deleteTaskByTaskId(change.getTaskId());
                                    } else {
                                        helper.updateTaskDetail(change.getTask());
                                    }
                                }
                            }
                        }
                        // The whole desktop is queried again, so the presenter gets the full list,
                        // not the delta; a null result becomes an empty list.
                        ArrayList<TaskDetail> tasks = helper.queryAllTaskByDescCreateTime(deskTopId);
                        return tasks == null ? new ArrayList<>() : tasks;
                    }

                    @Override
                    protected void onResult(ArrayList<TaskDetail> tasks) {
                        presenter.callBackTaskDetailListBean(tasks);
                    }
                }.execute();
            }

            @Override
            public void failedCallBack(int code, String msg) {
                presenter.callBackListError(code, msg);
            }
        });
    }

    @Override
    public void getCurrentNewTask() {
        // The latest-task request needs a local task for the current classroom; without one,
        // nothing is sent and no callback fires.
        String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailByClassRoomId(classroomId);
        if (taskDetail == null) {
            return;
        }
        String url = "/api/v1/recent/task?userId=" + studentId() + "&classroomId=" + classroomId + "&taskId=" + taskDetail.getTaskId();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailLossResponseBean>() {
            @Override
            public void successCallBack(TaskDetailLossResponseBean response) {
                if (response.getCode() == 200) {
                    // The data goes to the presenter as it arrived, even if null.
                    presenter.callBackTaskDetail(response.getData());
                } else {
                    presenter.callBackError(response.getCode(), response.getMsg(), "");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                presenter.callBackError(code, msg, "");
            }
        });
    }

    /**
     * 实录播放到的位置记在本地任务上，下次从这里接着看
     */
    @Override
    public void upRecordPlayTime(PreviewRecordSaveBean previewRecordSaveBean) {
        // Only the local record changes; a task missing from the database is ignored and nothing
        // is sent to the server.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(previewRecordSaveBean.getTaskId());
        if (taskDetail != null) {
            taskDetail.setMediaTime(previewRecordSaveBean.getPlayTime());
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        }
    }

    /**
     * The parse target for the unlock response; its fields are read directly instead of through
     * getters.
     */
    static class LockResBean {
        int code;
        String msg;
        LockResponseBean.LockDataBean data;
    }

    /**
     * 请求老师端强制解除课堂锁定：解除了回调开锁成功，课堂已开始仍锁定则回调锁定内容
     */
    @Override
    public void startForceOpenLock() {
        String url = "/api/v1/stu/classroom/lock/open?userId=" + studentId() + "&classroomId="
                + StudentClassRoomConfig.getInstance().getClassRoomId();
        // A PUT with no body; the student and classroom travel in the query string.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<LockResBean>() {
            @Override
            public void successCallBack(LockResBean response) {
                // Outcomes are: a non-200 code reports an error; null data or lockState 0 means
                // unlocked; any other lockState goes to callBackOpenLockClassBegin with the data.
                // Example: code 200 with lockState 1 takes the last branch.
                if (response.code != 200) {
                    presenter.callBackError(response.code, response.msg, "");
                } else if (response.data == null || response.data.getLockState() == 0) {
                    presenter.callBackOpenLockSuccess();
                } else {
                    presenter.callBackOpenLockClassBegin(response.data);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures use the same error callback as a non-200 code, with an empty
                // third argument.
                presenter.callBackError(code, msg, "");
            }
        });
    }
}
