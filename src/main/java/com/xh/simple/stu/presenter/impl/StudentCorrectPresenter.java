/*
 * Runs the student-side correcting screen. It asks the model for the next student's answer, shows
 * that answer in the view, caches it in the local DB, and after an upload it stores the corrected
 * reply and forwards it to the teacher over a socket message. Loading starts in getNextStuAnswer
 * or in onMsgEvent when an upload ends, and both go through initTeacherReplyReqBean to
 * mModel.correctingGetNext, which answers through the success and failed callbacks.
 * updateLocalAnswerReply renders a thumbnail, keeps the newest stroke entry per index and starts
 * the upload whose end event triggers the next load. initIntent must run first, because every
 * request and message uses mTaskId.
 */
package com.xh.simple.stu.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.SendReplyStrokesFileBean;
import com.xh.comm.bean.TeacherSingleCorrectUploadBean;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.RemarkChannelBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.simple.stu.model.ISimpleCorrectModel;
import com.xh.simple.stu.model.impl.SimpleCorrectModel;
import com.xh.simple.stu.presenter.IStudentCorrectPresenter;
import com.xh.simple.stu.ui.IStudentCorrectView;
import com.xh.stu.bean.result.CorrectingGetNextResBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.req.UpdateTagReqBean;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentCorrectPresenter extends XhBasePresenter<IStudentCorrectView> implements IStudentCorrectPresenter {

    private static final String TAG = "StudentCorrectPresenter";
    /**
     * Built with this presenter as its callback target, so its results come back through
     * correctingGetNextSuccessCallBack and correctingGetNextFailedCallBack.
     */
    private ISimpleCorrectModel mModel;

    private String mTaskId;
    private int mTaskType;
    private boolean mIsTag;
    /**
     * Set only in initIntent from the stored answer sheet, and stays false when no sheet exists
     * for the task.
     */
    private boolean mScorePermission = false;   //默认为false

    // 将要批改（正在加载中的）学生id
    private int mToCorrectStuId;

    // 下一次要批改的请求参数
    private TeacherReplyReqBean mTeacherReplyReqBean;
    /**
     * Counts consecutive failed loads that take the retry path. It is reset to 0 on any success,
     * and once it passes 3 the retry prompt is no longer offered.
     */
    private int requestTime;

    public StudentCorrectPresenter() {
        mModel = new SimpleCorrectModel(this);
    }

    @Override
    public void initIntent(Intent intent) {
        // Default task type is 7 when the extra is missing; the sheet lookup below depends on
        // taskId being present.
        mTaskId = intent.getStringExtra("taskId");
        mTaskType = intent.getIntExtra("taskType", 7);
        ShortAnswerSheetBean bean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
        if (bean != null) {
            mScorePermission = bean.getFinalScoreStart();
        }
    }

    @Override
    public void correctingGetNextSuccessCallBack(CorrectingGetNextResBean bean, List<TeacherReplyReqBean.ReplyListBean> replyList) {
        HLog.d(TAG, "\u6210\u529f\uff1a " + bean.toString());
        requestTime = 0;

        // With no view attached, the student answer is neither shown nor cached, but the reply
        // block below still saves and sends the correction.
        if (null != mView) {
            SimpleStuAnswersBean stuAnswersBean = bean.getData();
            if (null == stuAnswersBean) {
                // Null data means no student answer is left to load.
                mView.showCorrectOverDialog();
            } else {
                // Any isTag value above 0 counts as marked. Updating mToCorrectStuId here makes
                // changeAnswerRemark and updateLocalAnswerReply act on this newly loaded student.
                mIsTag = stuAnswersBean.getIsTag() > 0;
                mToCorrectStuId = stuAnswersBean.getStuId();
                mView.setRemarkSelect(mIsTag);
                mView.setCurrStuAnswerInfo(mTaskId, mTaskType, mScorePermission, stuAnswersBean);

                // 注意：保存下一次加载的学生答案
                StudentAnswerSheetDaoHelper.getInstance().insertSingleStudentAnswer(mTaskId, stuAnswersBean);
            }
        }

        // 批改成功，
        if (replyList != null && replyList.size() > 0) {
            // replyList is the list sent with this request; it is non-empty only when the load
            // followed a finished upload, and only its first element is saved and sent.
            HLog.d(TAG, "correctingGetNextSuccessCallBack: \u6279\u6539\u6210\u529f\uff01");
            // 保存在线批改内容到本地DB
            StudentAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, replyList.get(0));
            // socket内容发给老师端
            TeacherReplyReqBean.ReplyListBean replyListBean = replyList.get(0);
            CorrectedAnswerChannelBean correctedAnswerChannelBean = new CorrectedAnswerChannelBean(mTaskId,
                    replyListBean.getStuId(), replyListBean);
            // Type 224 carries the corrected answer; the remark change uses 229 in
            // sendChangeRemarkMsg.
            SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(correctedAnswerChannelBean)
                    .setMessageType(224)
                    .setMessageCreateBYSimple(false);
            // 发送给老师
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,
                    StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }

    @Override
    public void correctingGetNextFailedCallBack(int code, String requestPath) {
        if (null == mView) {
            return;
        }

        // Codes 434 and 432 show the timeout dialog and return early, so they never raise
        // requestTime.
        if (code == 434 || code == 432) {
            mView.showCorrectTimeoutDialog(requestPath);
            return;
        }

        if (code == 449) {
            mView.showPermissionRecycledDialog(requestPath);
        } else {
            // Each other failure increments the counter first, so the first three failures offer a
            // retry and the fourth (requestTime 4) shows the give-up dialog instead.
            requestTime++;
            if (requestTime <= 3) {
                DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                    @Override
                    public void onConfirmClick() {
                        // Retries with the same request bean, including whatever reply list it
                        // currently holds.
                        mModel.correctingGetNext(mTeacherReplyReqBean);
                    }

                    @Override
                    public void onCancelClick() {
                        // The view is cast to Activity here, so the view implementation must be an
                        // Activity for cancel to close the screen.
                        if (mView != null) {
                            ((Activity) mView).finish();
                        }
                    }
                });
            } else {
                // 加载失败次数过多，需要返回上一页
                mView.showPermissionRecycledDialog("\u52a0\u8f7d\u5931\u8d25\u6b21\u6570\u8fc7\u591a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
            }
        }
    }

    @Override
    public void getNextStuAnswer() {
        // Passing null clears any reply list left on the reused request bean, so earlier replies
        // are not sent again.
        initTeacherReplyReqBean(null);
    }

    @Override
    public void changeAnswerRemark() {
        // Flips the current mark: a marked answer sends 0, an unmarked one sends 1.
        final int newTag = mIsTag ? 0 : 1;
        final UpdateTagReqBean updateTagReqBean = new UpdateTagReqBean(newTag, 2, mToCorrectStuId, mTaskId);
        SingleCorrectReqManager.getInstance().updateTag(updateTagReqBean, new SingleCorrectReqManager.UpdateTagObserver() {
            @Override
            public void successCallBack() {
                // Local state and the view change only after the server accepts; on failure mIsTag
                // stays as it was and only a toast is shown.
                mIsTag = newTag > 0;
                if (null != mView) {
                    mView.setRemarkSelect(mIsTag);
                }

                // socket通知老师端
                RemarkChannelBean remarkChannelBean = new RemarkChannelBean(mTaskId, newTag, mToCorrectStuId);
                sendChangeRemarkMsg(remarkChannelBean);
            }

            @Override
            public void failedCallBack(int httpErrorCode, String msg, boolean isTagWork) {
                ToastUtils.showShort("code=" + httpErrorCode + " msg=" + msg);
            }
        });
    }

    @Override
    public void updateLocalAnswerReply(View view, final int score, final List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesList) {
        // The progress dialog is hidden on both the success and the failure path of the thumbnail
        // callback.
        CommonDialogHelper.getInstance().showProgress(false);
        SaveThumbAndUploadManager.getInstance().executeThumbnail(view, false, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
            @Override
            public void onExecuteSuccess(String thumbnailFilePath) {
                HLog.d(TAG, "\u53bb\u4fdd\u5b58: " + mToCorrectStuId + "\u7684\u4e34\u65f6\u6539\u7b14\u8ff9");
                SendReplyInfoBean sendReplyInfoBean = new SendReplyInfoBean(mToCorrectStuId, score, thumbnailFilePath);
                // With a null indexesList nothing is uploaded and no next load is triggered, but
                // the progress dialog is still hidden.
                if (indexesList != null) {
                    List<SendReplyStrokesFileBean> strokesFileBeanList = new ArrayList<>();
                    List<TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean> times;
                    for (TeacherReplyReqBean.ReplyListBean.IndexesBean indexesBean : indexesList) {
                        // 时间戳
                        times = indexesBean.getTimes();
                        if (times.size() > 1) {
                            // Sorts newest first so get(0) is the latest entry, for example times
                            // 100, 300, 200 become 300, 200, 100. The sort reorders the list held
                            // by indexesBean itself.
                            Collections.sort(times, (o1, o2) -> (int) (o2.getTime() - o1.getTime()));
                        }
                        // Indexes without any time entries add nothing to the upload.
                        if (times.size() > 0) {
                            TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean currentTimeInfoBean = times.get(0);
                            strokesFileBeanList.add(new SendReplyStrokesFileBean(mToCorrectStuId,
                                    indexesBean.getIndex(),
                                    currentTimeInfoBean.getTime(),
                                    currentTimeInfoBean.getReply()));
                        }
                    }
                    // The upload starts only when at least one entry was built; otherwise no
                    // upload-end event follows, so the next student is not loaded this way.
                    if (strokesFileBeanList.size() > 0) {
                        sendReplyInfoBean.setStrokesFileBeanList(strokesFileBeanList);
                        // 开始上传本地改
                        UploadReplyManager.getInstance().start(sendReplyInfoBean);
                    }
                }
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void onExecuteFail(int errCode, String errMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(errMsg);
            }
        });

    }

    @Override
    public void detach() {
        super.detach();
        // Unregisters this presenter from the thumbnail manager after the base detach.
        SaveThumbAndUploadManager.getInstance().removeObserver();
    }

    @Override
    public void onMsgEvent(String action, Object msgEvent) {
        // Marks the end of a reply upload. Only the successfully uploaded replies are passed to
        // the next load, and an empty result loads nothing.
        if ("action_teacher_single_upload_reply_files_end".equals(action)) {
            TeacherSingleCorrectUploadBean singleCorrectUploadBean = (TeacherSingleCorrectUploadBean) msgEvent;
            List<TeacherReplyReqBean.ReplyListBean> replyListBeanList = singleCorrectUploadBean.getSuccessReplyListBeanList();
            if (replyListBeanList != null && replyListBeanList.size() > 0) {
                // 上传笔迹完毕之后的 下一次加载
                initTeacherReplyReqBean(replyListBeanList);
            }
        }
    }

    /**
     * 名称：发送标出变化通知
     */
    private void sendChangeRemarkMsg(RemarkChannelBean remarkChannelBean) {
        // Tells the teacher which student's mark changed and its new value.
        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(remarkChannelBean)
                .setMessageType(229)
                .setMessageCreateBYSimple(false);
        // 发送给老师
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,
                StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * 名称：初始化：下一次批改参数
     */
    private void initTeacherReplyReqBean(List<TeacherReplyReqBean.ReplyListBean> replyListBeanList) {
        // Built on first use from the current classroom config and then reused, so its classroom,
        // desktop and student ids stay as they were at the first load; later calls only replace
        // the reply list.
        if (mTeacherReplyReqBean == null) {
            mTeacherReplyReqBean = new TeacherReplyReqBean(StudentClassRoomConfig.getInstance().getClassRoomId(),
                    StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                    mTaskId, StudentClassRoomConfig.getInstance().getStudentId(), replyListBeanList);
        } else {
            mTeacherReplyReqBean.setReplyList(replyListBeanList);
        }
        // The result comes back asynchronously through the two callbacks above.
        mModel.correctingGetNext(mTeacherReplyReqBean);
    }
}
