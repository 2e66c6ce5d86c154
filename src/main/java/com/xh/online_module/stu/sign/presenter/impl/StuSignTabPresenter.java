/*
 * Presenter for the student sign-in tab. doSign builds a request from the classroom config and
 * hands it to the model, which answers through doSignSuccess or doSignFailed. The isStartSign flag
 * blocks further sign attempts until one of those callbacks clears it. updateCompletedUserIdList
 * adds the student to the comma-separated completed-user list of a locally stored task record.
 * sendSubmitSuccessToTea tells the teacher over the socket that this student submitted the task.
 */
package com.xh.online_module.stu.sign.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.online_module.stu.sign.model.IStuSignTabModel;
import com.xh.online_module.stu.sign.model.impl.StuSignTabModel;
import com.xh.online_module.stu.sign.presenter.IStuSignTabPresenter;
import com.xh.online_module.stu.sign.ui.IStuSignTabView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.Arrays;

/**
 * @ClassName StuSignTabPresenter
 * @Description 签到任务 presenter
 */

public class StuSignTabPresenter extends XhBasePresenter<IStuSignTabView> implements IStuSignTabPresenter {

    private final String TAG = StuSignTabPresenter.class.getSimpleName();
    /**
     * True from doSign until the model calls either result method.
     */
    private boolean isStartSign = false;
    private IStuSignTabModel mIStuSignTabModel;

    public StuSignTabPresenter() {
        mIStuSignTabModel = new StuSignTabModel(this);
    }


    /**
     * 开始签到
     *
     * @param taskId
     */
    @Override
    public void doSign(String taskId) {
        // Repeat calls are dropped while a request is pending; the flag stays set until the model
        // calls back.
        if (isStartSign) return;
        isStartSign = true;
        CommonDialogHelper.getInstance().showProgress(false);
        String RoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean detailReqBean = new BaseTaskDetailReqBean(taskId,
                stuId, currentClassRoomDeskTopId, RoomId);
        mIStuSignTabModel.doSign(detailReqBean);

    }

    /**
     * 签到成功
     *
     * @param status
     * @param errorMsg
     */
    @Override
    public void doSignSuccess(int status, String errorMsg) {
        // Clearing the flag lets the next doSign call through.
        isStartSign = false;
        CommonDialogHelper.getInstance().hideProgress();
        if (null != mView)
            mView.showSignSuccess(status);

    }

    /**
     * 签到失败
     *
     * @param status
     * @param errorMsg
     */
    @Override
    public void doSignFailed(int status, String errorMsg) {
        // Cleared on failure too, so the student can retry.
        isStartSign = false;
        CommonDialogHelper.getInstance().hideProgress();
        // Status 431 shows the task-deleted view only when a view is attached; the log and toast
        // below run in every failure case.
        if (status == 431 && null != mView) {
            mView.showTaskDeleted();
        }
        String content = "签到失败! code: " + status + " msg: " + errorMsg;
        CustomLogHelper.logWithSave2Local(TAG, content);
        ToastUtils.showShort(content);
    }

    /**
     * 更新数据库中的完成人 Id List
     *
     * @param taskDetailId taskDetail.id
     */
    @Override
    public void updateCompletedUserIdList(String taskDetailId) {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskDetailId);
        // If no record exists for this id, nothing is written.
        if (taskDetail != null) {
            String userIdListStr = taskDetail.getCompletedUserIdList();
            String stuId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
            // An empty or null list is replaced by the student id alone.
            if (TextUtils.isEmpty(userIdListStr)) {
                userIdListStr = stuId;
            } else {
                // Entries are compared whole after splitting, so id 12 is not matched inside
                // "112,3". For example, "5,7" with student 9 becomes "5,7,9", while student 7
                // leaves it unchanged.
                if (!Arrays.asList(userIdListStr.split(",")).contains(stuId)) {
                    userIdListStr += "," + stuId;
                }
            }
            // The record is written back even when the list did not change.
            taskDetail.setCompletedUserIdList(userIdListStr);
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        }
    }

    /**
     * 通知老师该学生已提交
     *
     * @param taskId
     */
    @Override
    public void sendSubmitSuccessToTea(String taskId) {
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        NewUploadStuBean uploadStuBean = new NewUploadStuBean(taskId,
                StudentClassRoomConfig.getInstance().getStudentId());
        // The message carries the task id and this student's id and is addressed to the teacher id
        // read from the classroom config.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(SocketMessage
                .getInstance().setDataBean(uploadStuBean)
                .setMessageType(115)
                .setMessageCreateByWwz(), teacherId);

    }
}
