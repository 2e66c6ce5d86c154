/*
 * Runs the teacher side of a PDF homework session: the teacher reviews each student's handwritten
 * answer, sends it back or passes it, grades, marks, comments, force-collects and sends reminders,
 * each as a CloudBeanReqManager request. Stroke files are uploaded before a correction request,
 * and downloaded before they are shown. A CloudBeanCountTimer keyed by the task id tracks elapsed
 * time, and socket messages keep student desktops in step while the teacher walks through one
 * student's work ("comment" mode), including desktops that join late. The shared state is the
 * comment flag with its current student, the timer, the all-submitted flag and the reminder
 * counters. The expected order is attach, then onViewInit, then loadCloudBean (which starts the
 * timer), and finally onDestroy.
 */
package com.xh.pdf.presenter.impl;

import android.view.MotionEvent;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.pushmsgservice.HandWritingIntentService;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.commbean.CommentMsgBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.helper.UncompletedStudentDataHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ViewHandler;
import com.xh.pdf.CloudBeanCountTimer;
import com.xh.pdf.http.bean.req.CloudBeanForceHandInReqBean;
import com.xh.pdf.http.bean.req.CloudBeanPressParam;
import com.xh.pdf.http.bean.req.CloudBeanReqExtras;
import com.xh.pdf.http.bean.req.CloudBeanTeaCommentReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaCorrectReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaGradeReqBean;
import com.xh.pdf.http.bean.req.CloudBeanTeaMarkStuReqBean;
import com.xh.pdf.http.bean.req.CloudBeanUpdatePreCommentReqBean;
import com.xh.pdf.http.bean.res.CloudBeanCommentBean;
import com.xh.pdf.http.bean.res.CloudBeanDetailResBean;
import com.xh.pdf.http.bean.res.CloudBeanGetDocumentAnswerResBean;
import com.xh.pdf.http.bean.res.CloudBeanScoreResBean;
import com.xh.pdf.http.bean.res.CloudBeanStuStatusChangeMsg;
import com.xh.pdf.http.bean.res.CloudBeanStudentListResBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.http.bean.shared.ExtendBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;
import com.xh.pdf.http.manager.CloudBeanReqManager.CloudBeanCallBack;
import com.xh.pdf.ui.ITeaCloudBeanView;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.utils.PdfDialogUtils;
import com.xh.player.util.StringUtils;
import com.xh.player.widget.RecordPdfHandWritingView;
import com.xh.responsebean.UnCompletedStudentResponseData;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * describe：老师端pdf
 */

public class TeaPdfCloudBeanPresenter
        extends
        PdfCloudBeanPresenter
        implements
        CloudBeanCountTimer.ITimeChangeCallBack {
    private static final String TAG = "TeaPdfCloudBeanPresenter";
    /**
     * PDF批阅的模式
     */
    public static final int MODE_CLASS = 0;
    public static final int MODE_REVIEW = 1;
    public static final int MODE_CORRECT = 2;
    public static final int MODE_MAKER = 3;
    public static final int MODE_CLOUD_CLASS_ROOM = 4;
    /**
     * Thirty minutes in milliseconds (30 * 60 * 1000 = 1,800,000). It is the limit handed to the
     * timer and the threshold at which onDurationChange stops printing a time and shows the fixed
     * over-limit text.
     */
    public static final int MAX_DURATION = 30 * 60 * 1000;
    /**
     * Set only by countTimeComplete. If that happens before the timer exists, initCountTime reads
     * this flag and completes the new timer at once; setCloudBeanDetailResBean also reads it to
     * mark the view as force-collected.
     */
    private boolean allStuSubmit = false;
    /**
     * Both reminder counters start from the server values in setCloudBeanDetailResBean and are
     * then raised locally by pressDelivery after each successful request.
     */
    private int toDoPressForDeliveryTimes = 0;
    private int toCorrectPressForDeliveryTimes = 0;
    /**
     * Only stored here; the cover state changes only when checkCoverListVisible next runs.
     */
    private boolean answerCardVisible = false;
    private ITeaCloudBeanView cloudBeanView;
    /**
     * Null until initCountTime runs, and stays null on the prepare-desktop screen and in review,
     * so every timer path checks for null first.
     */
    private CloudBeanCountTimer cloudBeanCountTimer;
    /**
     * True from a successful startComment download until stopComment. It gates isSyncing,
     * studentEnter's resend of the comment start, and whether teacher stroke changes are reported.
     */
    private boolean onComment;
    /**
     * 当前正在点评的学生信息
     */
    private CloudBeanAnswerBean currentAnswerBean;

    /**
     * Sent with the detail request in loadCloudBean, so it must be set before that call to take
     * effect.
     */
    private CorrectTaskExtra correctTaskExtra;

    /**
     * 返回当前的批阅模式
     */
    public int getCloudBeanMode() {
        // The checks run in priority order: review wins over correct-center, which wins over
        // course-maker, which wins over the two cloud-classroom apps. A correct-center session
        // that is also a review therefore reports MODE_REVIEW.
        if (isReview()) {
            return MODE_REVIEW;
        } else if (isCorrectMode) {
            return MODE_CORRECT;
        } else if (isMakerMode) {
            return MODE_MAKER;
        } else if (RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            return MODE_CLOUD_CLASS_ROOM;
        } else {
            return MODE_CLASS;
        }
    }

    public void setAnswerCardVisible(boolean answerCardVisible) {
        this.answerCardVisible = answerCardVisible;
    }

    public boolean isAnswerCardVisible() {
        return answerCardVisible;
    }

    /**
     * Reads the flag from the attached view on every call, so it needs cloudBeanView to be
     * non-null.
     */
    private boolean isReview() {
        return cloudBeanView.isReview();
    }

    private boolean isAllStuSubmit() {
        return allStuSubmit;
    }

    private void setAllStuSubmit(boolean allStuSubmit) {
        this.allStuSubmit = allStuSubmit;
    }

    private void increaseToDoPressForDeliveryTimes() {
        toDoPressForDeliveryTimes++;
    }

    private void increaseToCorrectPressForDeliveryTimes() {
        toCorrectPressForDeliveryTimes++;
    }

    /**
     * Copies the server's reminder counts, replacing any local increments. The view is marked
     * force-collected when the server says the task ended (isEnd == 1) or every student has
     * submitted, but the continue-answer control is hidden only in the isEnd case.
     */
    private void setCloudBeanDetailResBean(CloudBeanDetailResBean resBean) {
        toDoPressForDeliveryTimes = resBean.getData().getPressHandCount();
        toCorrectPressForDeliveryTimes = resBean.getData().getPressCorrectCount();
        if (resBean.getData().getIsEnd() == 1 || allStuSubmit) {
            updateAlreadyForceHandIn();
            if (resBean.getData().getIsEnd() == 1) {
                cloudBeanView.hideAnswerContinue();
            }
        }
    }

    public int getToDoPressForDeliveryTimes() {
        return toDoPressForDeliveryTimes;
    }

    public int getToCorrectPressForDeliveryTimes() {
        return toCorrectPressForDeliveryTimes;
    }

    private void updateAlreadyForceHandIn() {
        cloudBeanView.updateAlreadyForceHandIn();
    }

    public boolean isOnComment() {
        return onComment;
    }

    /**
     * Keeps the view's comment indicator in step with the flag, so the flag should be changed
     * through this setter.
     */
    private void setOnComment(boolean onComment) {
        this.onComment = onComment;
        cloudBeanView.updateCommentStatus(onComment);
    }

    private void setCurrentAnswerBean(CloudBeanAnswerBean currentAnswerBean) {
        this.currentAnswerBean = currentAnswerBean;
    }

    /**
     * Evaluated once per instance from the role helper when the object is built; getCloudBeanMode
     * reads these cached values.
     */
    private final boolean isCorrectMode = RoleJudgmentHelper.getInstance().isCorrectCenter();
    private final boolean isMakerMode = RoleJudgmentHelper.getInstance().isCourseMakerCenter();

    /**
     * The shared sync bean is tagged type 10 for review sessions and type 1 otherwise, before any
     * sync message is built from it.
     */
    public TeaPdfCloudBeanPresenter(ITeaCloudBeanView iPdfView) {
        super(iPdfView);
        if (iPdfView.isReview()) {
            //特殊化堂练复习
            getPdfSynBean().setType(10);
        } else {
            getPdfSynBean().setType(1);
        }
    }

    /**
     * Keeps a typed reference to the same view the base class holds, so the teacher-only view
     * methods can be called.
     */
    @Override
    public void attach(IPdfView iPdfView) {
        super.attach(iPdfView);
        cloudBeanView = (ITeaCloudBeanView) iPdfView;
    }

    /**
     * After this, cloudBeanView is null, which is why the asynchronous callbacks below check
     * cloudBeanView or mView before touching the UI.
     */
    @Override
    public void detach() {
        super.detach();
        cloudBeanView = null;
    }

    /**
     * Registers handlerListener for student status messages; onDestroy removes it, so the two must
     * stay paired.
     */
    @Override
    public void onViewInit() {
        super.onViewInit();
        coverDataManager.setTipVisible(false);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(handlerListener);
    }

    /**
     * Syncing counts only while a comment is running, so studentEnter sends its full snapshot only
     * in that case.
     */
    @Override
    public boolean isSyncing() {
        return super.isSyncing() && isOnComment();
    }

    /**
     * Uses the base class's check instead of the override, so recovery data is still sent when no
     * comment is running.
     */
    @Override
    public void studentGetSyncData(Object data) {
        if (super.isSyncing()) {
            sendStuSynData((ClassRoomTaskSyncRecovery) data);
        }
    }

    /**
     * 学生端加入
     */
    @Override
    public void studentEnter(Object id) {
        /**
         *  作业预备界面，直接退出，不用发学生进入信息
         */
        if (cloudBeanView.getIsFromPrepareDeskTop()) {
            return;
        }
        // A null id, a detached view, or an id that does not parse as an integer (for example
        // "abc", which leaves stuId at -1) ends the method before anything is sent.
        if (id == null) {
            return;
        }
        if (mViewIsNull()) {
            return;
        }
        int stuId = -1;
        try {
            stuId = Integer.parseInt(id.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stuId == -1) {
            return;
        }

        // Sends the joining desktop the current pause state, so its timer display matches the
        // teacher's.
        if (cloudBeanCountTimer != null) {//计时暂停继续，需要同步给学生
            SocketMessage msg = obtainCountTimeStatusMsg(cloudBeanCountTimer.isPause());
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, stuId);
        }
        // A student who joins mid-comment gets the same start message the class got in
        // startComment, built from the stored current student.
        if (isOnComment() && currentAnswerBean != null) {
            SocketMessage msg = obtainSendCommentStartMsg(currentAnswerBean);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, stuId);
        }
        // Beyond this point only desktops joining during a comment get a full snapshot, because
        // isSyncing requires isOnComment.
        if (!isSyncing()) {//先判断有没有在同步
            return;
        }
        // The direct cast requires the id to be a String; the earlier parse only used toString.
        String desktop = (String) id;
        PdfSyncBean pdfSynBean = getPdfSynBean();
        // Fills the shared sync bean with a full snapshot: command 6, the teacher's complete
        // strokes, scroll position and zoom, sent as message type 204 to this one desktop.
        pdfSynBean.setCommand(6);
        pdfSynBean.setSyncStr("");
        pdfSynBean.setHandwriting(cloudBeanView.getTeaHandWritingViewFullStrokes());
        pdfSynBean.setPdfScrollBean(getScrollBean());
        pdfSynBean.setTeaScale(cloudBeanView.getInitZoom());
        SocketMessage msg = new SocketMessage();
        msg.setMessageCreateByCanvas();
        msg.setDataBean(pdfSynBean);
        msg.setMessageType(204);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, Integer.parseInt(desktop));
        LogUtils.d("chf", "老师发送所有数据 " + msg.toString());
        // The snapshot fields are emptied again after sending, so the shared bean does not carry
        // the full handwriting into later sync messages.
        pdfSynBean.setHandwriting("");
        pdfSynBean.setDraftHw("");
        pdfSynBean.setSyncStr("");
        ZhLog.logppt("学生:" + desktop + "进入!");
    }

    /**
     * Called from loadCloudBean after the detail response has been applied. Nothing is created on
     * the prepare-desktop screen or in review, so cloudBeanCountTimer stays null there.
     */
    private void initCountTime() {
        /**
         *  作业预备界面，直接退出，不用初始化计时器
         */
        if (cloudBeanView.getIsFromPrepareDeskTop()) {
            return;
        }
        if (isReview()) {
            return;
        }
        // The timer is keyed by the task id and receives this presenter as its callback for
        // duration changes and time-outs.
        cloudBeanCountTimer = new CloudBeanCountTimer(getPdfTaskId(), MAX_DURATION);
        cloudBeanCountTimer.setTimeChangeCallBack(this);
        // If countTimeComplete ran before the timer existed, the new timer is completed right away
        // and not resumed.
        if (isAllStuSubmit()) {
            doCountTimeComplete();
            return;
        }
        // A timer that is already complete is shown with its final duration and left stopped.
        if (cloudBeanCountTimer.isComplete()) {
            cloudBeanView.hideCountTimeDrawableVisible();
            onDurationChange(cloudBeanCountTimer.getDuration());
            return;
        }
        // The timer resumes unless it was paused while class is in session. For example, it stays
        // paused only when isPause is true and isUpClass() is true; every other combination
        // resumes it. The view is then given the stored pause state.
        boolean isPause = cloudBeanCountTimer.isPause();
        if (!isPause || !UpClassStateHelper.isUpClass()) {
            cloudBeanCountTimer.resume();
        }
        cloudBeanView.updateTimeCountStatus(isPause);
        onDurationChange(cloudBeanCountTimer.getDuration());
    }

    /**
     * Pauses or resumes the local timer and broadcasts the new state to every desktop. Review mode
     * and a missing timer make it a no-op, so nothing is sent.
     */
    public void toggleCountTime(boolean isPause) {
        if (isReview() || cloudBeanCountTimer == null) {
            return;
        }
        if (isPause) {
            cloudBeanCountTimer.pause();
        } else {
            cloudBeanCountTimer.resume();
        }
        SocketMessage msg = obtainCountTimeStatusMsg(isPause);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);
    }

    /**
     * Builds the timer-state message with no payload: type 1011004 for pause and 1011005 for
     * resume. The same builder serves the broadcast here and the single-desktop send in
     * studentEnter.
     */
    private SocketMessage obtainCountTimeStatusMsg(boolean pause) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        if (pause) {
            socketMessage.setMessageType(1011004);
        } else {
            socketMessage.setMessageType(1011005);
        }
        return socketMessage;
    }

    /**
     * Unregisters the socket listener, saves the current page, and releases the timer if one was
     * created.
     */
    @Override
    public void onDestroy() {
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(handlerListener);
        saveCurPages(getCurPage());
        if (cloudBeanCountTimer != null) {
            cloudBeanCountTimer.destroy();
        }
    }

    /**
     * Timer callback. A duration at or above MAX_DURATION shows the fixed over-limit text; a lower
     * one is formatted through TimeUtil.second2Time after a cast to int. Nothing is shown once the
     * view is detached.
     */
    @Override
    public void onDurationChange(long duration) {
        if (cloudBeanView != null) {
            if (duration >= MAX_DURATION) {
                cloudBeanView.refreshTimeCount("超过30分钟");
            } else {
                String time = TimeUtil.second2Time((int) duration);
                cloudBeanView.refreshTimeCount(time);
            }
        }
    }

    /**
     * Only hides the timer icon; the text keeps the last value set by onDurationChange.
     */
    @Override
    public void onTimeOut() {
        if (cloudBeanView != null) {
            cloudBeanView.hideCountTimeDrawableVisible();
        }
    }

    /**
     * Downloads the student answer, teacher correction and student modification strokes together
     * and redraws both layers from them. On failure, a dialog offers to retry with the same
     * arguments.
     */
    public void restoreStrokes(
            boolean passed,
            String stuAnswerStrokeUrl,
            String teaCorrectStrokeUrl,
            String studentModifyUrl) {
        CommonDialogHelper.getInstance().showProgress(true);
        downloadStrokes(stuAnswerStrokeUrl, teaCorrectStrokeUrl, studentModifyUrl, new DownloadStrokeCallBack() {
            @Override
            public void onDownloadStrokeBack(String stuAnswerStrokeJson, String teaCorrectStrokeJson, String studentModifyStrokeJson) {
                if (cloudBeanView == null) {
                    return;
                }
                cloudBeanView.hideProgress();
                cloudBeanView.clearStudentHandWritingStrokes();
                // The answer and the modification are both drawn on the cleared student layer, in
                // that order; the correction goes on the separately cleared teacher layer. The
                // cover state is re-evaluated afterwards, since it depends on the current student.
                setStudentHandWritingStrokes(stuAnswerStrokeJson);
                setStudentHandWritingStrokes(studentModifyStrokeJson);
                cloudBeanView.clearTeaHandWritingStrokes();
                setTeacherHandWritingStrokes(teaCorrectStrokeJson);
                checkCoverListVisible();
            }

            @Override
            public void onDownloadFail(int code, String text) {
                CommonDialogHelper.getInstance().hideProgress();
                // The retry calls the whole method again, so progress is shown again and all three
                // files are downloaded again.
                showFailDialog(text, () -> restoreStrokes(passed, stuAnswerStrokeUrl, teaCorrectStrokeUrl, studentModifyUrl));
            }
        });
    }

    /**
     * 继续答题
     */
    public void onContinueAnswer(String strokes, CloudBeanAnswerBean stuInfoBean) {
        // Sends the submission back for more answering: upload the teacher's strokes, then a
        // correction request with adoptType 0. Nothing happens while the timer is paused.
        if (checkPause(stuInfoBean.getStatus())) {
            return;
        }
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        uploadStrokes(strokes, new UpdateStrokeCallBack() {
            @Override
            public void onUpdateStrokeSuccess(String strokeUrl) {
                requestTeaCorrect(stuInfoBean, 0, strokeUrl, new Runnable() {
                    @Override
                    public void run() {
                        // Runs before the view check, so the local completion count is updated and
                        // broadcast even if the screen has closed in the meantime.
                        decreaseSubmitCount(stuInfoBean);
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        cloudBeanView.onContinueAnswerSuccess(stuInfoBean, strokeUrl);
                        cloudBeanView.showToast(stuInfoBean.getStuName() + "的作业已发还");
                    }
                });
            }
        });
    }

    /**
     * Returns true only when a timer exists and is paused, and shows a toast in that case. The
     * same result is passed as the visibility of the answer layout (status 1) or of the modify
     * layout (any other status), so while paused the layout is shown and the action stops there.
     */
    private boolean checkPause(int status) {
        boolean isPause = false;
        if (cloudBeanCountTimer != null && cloudBeanCountTimer.isPause()) {
            cloudBeanView.showToast("作业暂停状态不可以批改哦");
            isPause = true;
        }
        if (status == 1) {
            cloudBeanView.setAnswerCorrectLayoutVisible(isPause);
        } else {
            cloudBeanView.setModifyCorrectLayoutVisible(isPause);
        }
        return isPause;
    }

    /**
     * Lets the local task-detail helper adjust the completed count for this student, stores the
     * result, and broadcasts it so the desktop list can refresh that entry.
     */
    private void decreaseSubmitCount(CloudBeanAnswerBean stuInfoBean) {
        TaskDetailDaoHelper helper = TaskDetailDaoHelper.getInstance();
        TaskDetail taskDetail = helper.checkWhetherDeleteCompleteNum(getPdfTaskId(), String.valueOf(stuInfoBean.getStuId()));
        helper.updateTaskDetail(taskDetail);
        ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", taskDetail);
    }

    /**
     * Shared by the four correction actions. It sends one item at index 0 carrying the uploaded
     * stroke URL and the adoptType (0 for continue, 1 for pass), together with the student's
     * extend data stamped with the teacher view's width and height.
     */
    private void requestTeaCorrect(CloudBeanAnswerBean stuInfoBean, int adoptType, String strokeUrl, Runnable runnable) {
        CloudBeanTeaCorrectReqBean reqParams = new CloudBeanTeaCorrectReqBean();
        ExtendBean extendBean = stuInfoBean.getExtend();
        if (extendBean == null) {
            extendBean = new ExtendBean();
        }
        extendBean.setTeaWidth(cloudBeanView.getWidth());
        extendBean.setTeaHeight(cloudBeanView.getHeight());
        reqParams.setExtend(extendBean);
        CloudBeanTeaCorrectReqBean.QuestionCorrectReqBean item = new CloudBeanTeaCorrectReqBean.QuestionCorrectReqBean();
        item.setIndex(0);
        item.setReply(strokeUrl);
        item.setAdoptType(adoptType);
        reqParams.getList().add(item);
        reqParams.setCloudBeanReqExtras(createExtraParams(stuInfoBean));
        // When createExtraParams returned extras (both desktop and classroom ids present), the
        // student's own task id is used; otherwise the presenter's task id is used. onGrade,
        // onUpdateMarkStu and onComment make the same choice.
        String requestTaskId = reqParams.getCloudBeanReqExtras() != null ? stuInfoBean.getTaskId() : getPdfTaskId();
        CloudBeanReqManager.getInstance().correctQuestion(requestTaskId, stuInfoBean.getStuId(), reqParams, new CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean res) {
                // The caller's runnable runs first, then the view is told the correction strokes
                // were updated. On failure, the retry dialog repeats the request with the same URL
                // without uploading again.
                runnable.run();
                if (cloudBeanView != null) {
                    cloudBeanView.onUpdateCorrectStrokeSuccess();
                }
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                showFailDialog(errorMsg, true, () -> requestTeaCorrect(stuInfoBean, adoptType, strokeUrl, runnable));
            }
        });
    }

    /**
     * Returns null when either the desktop id or the classroom id is missing. That null both
     * leaves the request without extras and makes the callers fall back to getPdfTaskId().
     */
    private CloudBeanReqExtras createExtraParams(CloudBeanAnswerBean stuInfoBean) {
        if (stuInfoBean.getDesktopId() == null || stuInfoBean.getClassroomId() == null) {
            return null;
        }
        CloudBeanReqExtras extras = new CloudBeanReqExtras();
        extras.setClassroomId(stuInfoBean.getClassroomId());
        extras.setDesktopId(stuInfoBean.getDesktopId());
        extras.setTaskId(stuInfoBean.getTaskId());
        return extras;
    }

    /**
     * 确认无误
     */
    public void onPassAnswer(String strokes, CloudBeanAnswerBean stuInfoBean) {
        // Passes the answer: the same upload-then-correct path as onContinueAnswer, but with
        // adoptType 1 and without the completion-count update.
        if (checkPause(stuInfoBean.getStatus())) {
            return;
        }
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        uploadStrokes(strokes, new UpdateStrokeCallBack() {
            @Override
            public void onUpdateStrokeSuccess(String strokeUrl) {
                requestTeaCorrect(stuInfoBean, 1, strokeUrl, new Runnable() {
                    @Override
                    public void run() {
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        cloudBeanView.onPassAnswerSuccess(stuInfoBean, strokeUrl);
                        cloudBeanView.showToast("学生可进行订正上交");
                    }
                });
            }
        });
    }

    /**
     * 继续订正
     */
    public void onContinueModify(String strokes, CloudBeanAnswerBean stuInfoBean) {
        // Sends the modification back with adoptType 0 after the pause check; unlike
        // onContinueAnswer, it does not touch the completion count.
        if (checkPause(stuInfoBean.getStatus())) {
            return;
        }
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        uploadStrokes(strokes, new UpdateStrokeCallBack() {
            @Override
            public void onUpdateStrokeSuccess(String strokeUrl) {
                requestTeaCorrect(stuInfoBean, 0, strokeUrl, new Runnable() {
                    @Override
                    public void run() {
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        cloudBeanView.onContinueModifySuccess(stuInfoBean, strokeUrl);
                    }
                });
            }
        });
    }

    /**
     * 确认订正无误
     */
    public void onModifyPass(String strokes, CloudBeanAnswerBean stuInfoBean) {
        // Passes the modification with adoptType 1. There is no pause check here, unlike the other
        // three correction actions.
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        uploadStrokes(strokes, new UpdateStrokeCallBack() {
            @Override
            public void onUpdateStrokeSuccess(String strokeUrl) {
                requestTeaCorrect(stuInfoBean, 1, strokeUrl, new Runnable() {
                    @Override
                    public void run() {
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        cloudBeanView.onPassModifySuccess(stuInfoBean, strokeUrl);
                    }
                });
            }
        });
    }

    /**
     * Sends one GradeBean at index 0 with the given score. On success, the score status from the
     * response is copied onto the student bean before the view is told; on failure, a dialog
     * reruns the whole method.
     */
    public void onGrade(CloudBeanAnswerBean stuInfoBean, int score) {
        int stuId = stuInfoBean.getStuId();
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        CloudBeanTeaGradeReqBean reqBean = new CloudBeanTeaGradeReqBean();
        List<CloudBeanTeaGradeReqBean.GradeBean> gradeBeanList = reqBean.getGradeBeans();
        CloudBeanTeaGradeReqBean.GradeBean item = new CloudBeanTeaGradeReqBean.GradeBean();
        item.setIndex(0);
        item.setScore(score);
        gradeBeanList.add(item);
        reqBean.setCloudBeanReqExtras(createExtraParams(stuInfoBean));
        String requestTaskId = reqBean.getCloudBeanReqExtras() != null ? stuInfoBean.getTaskId() : getPdfTaskId();
        CloudBeanReqManager.getInstance().gradeQuestion(requestTaskId, stuId, reqBean, new CloudBeanCallBack<CloudBeanScoreResBean>() {
            @Override
            public void onSuccess(CloudBeanScoreResBean cloudBeanScoreResBean) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                stuInfoBean.setScoreStatus(cloudBeanScoreResBean.getData().isScoreStatus());
                gradeSuccess(stuInfoBean, score);

            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                showFailDialog(errorMsg, true, () -> {
                    onGrade(stuInfoBean, score);
                });
            }
        });
    }

    private void gradeSuccess(CloudBeanAnswerBean stuInfoBean, int score) {
        cloudBeanView.onGradeSuccess(stuInfoBean, score);
    }

    /**
     * Sets or clears the teacher's mark on a student. A failure only shows the error text and
     * offers no retry.
     */
    public void onUpdateMarkStu(CloudBeanAnswerBean stuInfoBean, boolean tag) {
        int stuId = stuInfoBean.getStuId();
        CloudBeanTeaMarkStuReqBean reqBean = new CloudBeanTeaMarkStuReqBean();
        reqBean.setTag(tag);
        if (mView != null) {
            mView.showProgress();
        }
        reqBean.setCloudBeanReqExtras(createExtraParams(stuInfoBean));
        String requestTaskId = reqBean.getCloudBeanReqExtras() != null ? stuInfoBean.getTaskId() : getPdfTaskId();
        CloudBeanReqManager.getInstance().updateStudentMark(requestTaskId, stuId, reqBean, new CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean baseResBean) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                cloudBeanView.onStuMarkSuccess(stuInfoBean, tag);
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.showToast(errorMsg);
                mView.hideProgress();
            }
        });
    }

    /**
     * 强制收题
     */
    public void forceHandIn() {
        // Asks the server to collect submissions from the main classroom desktop and all
        // sub-desktops. On success, the view is marked force-collected and the continue-answer
        // control is hidden; the toast wording depends on isTraining.
        CloudBeanForceHandInReqBean reqBean = new CloudBeanForceHandInReqBean();
        reqBean.setDesktopIds(getDesktopIds());
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        CloudBeanReqManager.getInstance().forceHandIn(getPdfTaskId(), reqBean, new CloudBeanCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void onSuccess(CloudBeanStudentListResBean cloudBeanStudentListResBean) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                updateAlreadyForceHandIn();
                cloudBeanView.hideAnswerContinue();
                cloudBeanView.showToast(isTraining() ? "陆续收取中" : "作业陆续收取中");
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.showToast(errorMsg);
            }
        });
    }

    /**
     * Puts the classroom's starting desktop id first, followed by every sub-desktop id. For
     * example, sub-desktops [b, c] give [begin, b, c], and no sub-desktops give an array holding
     * only the starting id.
     */
    private String[] getDesktopIds() {
        String[] subDesk = DivisionClassManager.getInstance().getAllSubDeskTopIds().toArray(new String[0]);
        //获取初始班级桌面集合
        String[] originalDesktopIds = new String[subDesk.length + 1];
        originalDesktopIds[0] = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        System.arraycopy(subDesk, 0, originalDesktopIds, 1, subDesk.length);
        return originalDesktopIds;
    }


    /**
     * 纠正PDF SCALE大小
     */
    public void amendStuScaleOffset(String strokes) {
        // Empty stroke strings are skipped, leaving the student layer's scale unchanged; otherwise
        // the scale is derived from the stroke file's recorded size.
        if (StringUtils.isEmpty(strokes)) {
            return;
        }
        float scale = calScaleOffset(strokes);
        cloudBeanView.setStuScale(scale);
    }

    /**
     * Same as the student version, but it sets the teacher layer's scale.
     */
    public void amendTeaScaleOffset(String strokes) {
        if (StringUtils.isEmpty(strokes)) {
            return;
        }
        float scale = calScaleOffset(strokes);
        cloudBeanView.setTeaScale(scale);
    }

    /**
     * Compares the view's aspect ratio with the width and height recorded for the strokes. When
     * the view is relatively wider, realWidth/imgWidth is the larger ratio and max picks it;
     * otherwise it is the smaller one and min picks it, so the result is always the width ratio.
     * Example: view 1000x500 with strokes 800x800 gives max(1.25, 0.625) = 1.25, and view 500x1000
     * gives min(0.625, 1.25) = 0.625.
     */
    private float calScaleOffset(String url) {
        Map<String, Integer> pair = SimpleHandWritingViewHelper.getWidthAndHeight(url);
        int imgWidth = pair.get("width");
        int imgHeight = pair.get("height");
        int realWidth = cloudBeanView.getWidth();
        int realHeight = cloudBeanView.getHeight();
        float realRatio = realWidth * 1.0f / realHeight;
        float imgRatio = imgWidth * 1.0f / imgHeight;
        if (realRatio > imgRatio) {
            return Math.max(realWidth * 1.0f / imgWidth, realHeight * 1.0f / imgHeight);
        }
        return Math.min(realWidth * 1.0f / imgWidth, realHeight * 1.0f / imgHeight);
    }

    /**
     * Opens every cover when the student on screen has passed or the answer card is shown, and
     * closes them otherwise. For example, a student who has not passed, with the card visible,
     * still gets all covers opened.
     */
    public void checkCoverListVisible() {
        if (mView == null) {
            return;
        }
        if (coverDataManager == null) {
            return;
        }
        CloudBeanAnswerBean stuInfoBean = cloudBeanView.getCurrentStuInfo();
        boolean isPassed = stuInfoBean != null && stuInfoBean.isPassed();
        boolean isAnswerCardVisible = isAnswerCardVisible();
        boolean visible = isPassed || isAnswerCardVisible;
        coverDataManager.setAllOpened(visible);
    }

    /**
     * Starts a walk-through of one student's work. It uses only the first answer entry and
     * downloads its answer, correction and modification strokes before changing any state, so a
     * failed download leaves the comment mode off.
     */
    public void startComment(CloudBeanAnswerBean stuInfoBean) {
        if (stuInfoBean == null) {
            return;
        }
        cloudBeanView.showProgress();
        AnswersBean answersBean = stuInfoBean.getAnswers().get(0);
        downloadStrokes(answersBean.getAnswer(), answersBean.getReply(), answersBean.getModifyAnswer(), new DownloadStrokeCallBack() {
            @Override
            public void onDownloadStrokeBack(String answerStrokes, String correctStrokes, String modifyStrokes) {
                if (cloudBeanView == null) {
                    return;
                }
                cloudBeanView.hideProgress();
                // The flag is set before the current student, and both are read by studentEnter to
                // resend the comment start to late joiners.
                setOnComment(true);
                cloudBeanView.onCommentStart(stuInfoBean);
                cloudBeanView.clearStudentHandWritingStrokes();
                setStudentHandWritingStrokes(answerStrokes);
                setStudentHandWritingStrokes(correctStrokes);
                setStudentHandWritingStrokes(modifyStrokes);
                cloudBeanView.clearTeaHandWritingStrokes();
                checkCoverListVisible();
                setCurrentAnswerBean(stuInfoBean);
                // The timer is paused and shown as paused for the whole walk-through; stopComment
                // resumes it.
                toggleCountTimer(true);
                SocketMessage msg = obtainSendCommentStartMsg(stuInfoBean);
                // The start message goes to all desktops through the ignore-desktop variant;
                // studentEnter later sends the same message to single joiners.
                StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(msg);
                String text = isTraining() ? "听课屏幕内容正与上课老师一致 " : "学生屏幕内容正在与老师一致";
                cloudBeanView.showToast(text);
                setMicroRecordVisible(false);
                // Pushes the teacher's current scroll position so student screens line up with the
                // page being discussed.
                sendPdfScrollBean();//通知学生
            }

            @Override
            public void onDownloadFail(int code, String text) {
                cloudBeanView.hideProgress();
                showFailDialog(text, true, () -> startComment(stuInfoBean));
            }
        });
    }
    /**
     * True only when the classroom came from the training platform and the app is the LianYunKe
     * app; it only changes toast wording here.
     */
    public boolean isTraining(){
      return ClassRoomConfig.getInstance().isFromTrainingPlatform() && RoleJudgmentHelper.getInstance().isLianYunKeApp();
   }

    // 老师讲解模式下，同步老师的pdf滑动状态给学生
    private void sendPdfScrollBean() {
        // The same current scroll bean is sent to every desktop twice, first as type 2257 and then
        // as type 2256, each in a freshly built message.
        SocketMessage pdfSynMag = new SocketMessage();
        pdfSynMag.setMessageCreateByCanvas();
        pdfSynMag.setDataBean(getScrollBean());
        pdfSynMag.setMessageType(2257);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(pdfSynMag);

        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setDataBean(getScrollBean());
        socketMessage.setMessageType(2256);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Packages the student's name, the three stroke URLs of the first answer entry, and the
     * student's canvas size when extend data exists, so receivers can draw the strokes at the
     * student's scale.
     */
    private SocketMessage obtainSendCommentStartMsg(CloudBeanAnswerBean stuInfoBean) {
        SocketMessage msg = new SocketMessage();
        msg.setMessageCreateByCanvas();
        CommentMsgBean bean = new CommentMsgBean();
        bean.setName(stuInfoBean.getStuName());
        AnswersBean answersBean = stuInfoBean.getAnswers().get(0);
        bean.setAnswerUrl(answersBean.getAnswer());
        bean.setModifyAnswer(answersBean.getModifyAnswer());
        bean.setCorrectUrl(answersBean.getReply());
        ExtendBean extendBean = stuInfoBean.getExtend();
        if (extendBean != null) {
            bean.setStuWidth(extendBean.getStuWidth());
            bean.setStuHeight(extendBean.getStuHeight());
        }
        msg.setDataBean(bean);
        msg.setMessageType(1011002);
        return msg;
    }

    /**
     * Does nothing unless a comment is running with a current student. It resumes the timer,
     * broadcasts the stop message, clears the comment state, and shows micro recording again.
     */
    public void stopComment() {
        if (currentAnswerBean == null) {
            return;
        }
        toggleCountTimer(false);
        SocketMessage msg = obtainSendCommentStopMsg();
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(msg);
        setOnComment(false);
        cloudBeanView.onCommentStop(currentAnswerBean);
        setCurrentAnswerBean(null);
        setMicroRecordVisible(true);
    }

    private SocketMessage obtainSendCommentStopMsg() {
        SocketMessage msg = new SocketMessage();
        msg.setMessageCreateByCanvas();
        msg.setMessageType(1011003);
        return msg;
    }

    /**
     * The view's pause indicator is updated even when toggleCountTime returns early in review or
     * without a timer.
     */
    private void toggleCountTimer(boolean pause) {
        toggleCountTime(pause);
        cloudBeanView.updateTimeCountStatus(pause);
    }

    public void loadCloudBean() {
        // Loads the task detail, with correctTaskExtra as set at this moment. On success, the
        // server data is applied before initCountTime runs, and the comment list and
        // document-answer switch (on when the value is 1) are shown.
        CloudBeanReqManager.getInstance().getCloudBeanDetail(getPdfTaskId(), correctTaskExtra, new CloudBeanCallBack<CloudBeanDetailResBean>() {
            @Override
            public void onSuccess(CloudBeanDetailResBean bean) {
                if (mView == null) {
                    return;
                }
                setCloudBeanDetailResBean(bean);
                mView.hideProgress();
                coverDataManager.setSlideEnable(false);
                cloudBeanView.showStudentListPop();
                initCountTime();
                //设置点评列表
                cloudBeanView.setCorrectCommentList(bean.getData().getCloudBeanComments());
                //设置文档作答开关
                cloudBeanView.changeDocumentAnswer(bean.getData().getDocumentAnswer() == 1);
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // The option dialog either finishes the activity or calls loadCloudBean again; it
                // has no other way out.
                mPdfDialogUtils.showOptionDialog("退出", "重试", errorMsg + " 错误码:" + errorCode, false, new PdfDialogUtils.DialogCallback() {
                    @Override
                    public void onFirstButtonClicked() {
                        mView.finshActivity();
                    }

                    @Override
                    public void onSecondButtonClicked() {
                        loadCloudBean();
                    }
                });
            }
        });
    }

    /**
     * The scale is corrected before the strokes are set, so they are drawn at the student's scale.
     */
    private void setStudentHandWritingStrokes(String answerStrokes) {
        amendStuScaleOffset(answerStrokes);
        cloudBeanView.setStudentHandWritingStrokes(answerStrokes);
    }

    private void setTeacherHandWritingStrokes(String strokes) {
        amendTeaScaleOffset(strokes);
        cloudBeanView.setTeacherHandWritingStrokes(strokes);
    }

    /**
     * Marks all students as submitted and the view as force-collected, then completes the timer.
     * If the timer does not exist yet, the stored flag makes initCountTime complete it later.
     */
    public void countTimeComplete() {
        setAllStuSubmit(true);
        updateAlreadyForceHandIn();
        doCountTimeComplete();
    }

    /**
     * Shows the final duration, hides the timer icon, shows the paused state, and then marks the
     * timer complete. Review mode or a missing timer skips all of this.
     */
    private void doCountTimeComplete() {
        if (isReview()) {
            return;
        }
        if (cloudBeanCountTimer == null) {
            return;
        }
        onDurationChange(cloudBeanCountTimer.getDuration());
        updateCountTimeVIewStatus();
        cloudBeanCountTimer.updateComplete();
    }

    private void updateCountTimeVIewStatus() {
        cloudBeanView.hideCountTimeDrawableVisible();
        cloudBeanView.updateTimeCountStatus(true);
    }

    /**
     * While class is in session, back presses are swallowed unless the screen was opened from the
     * prepare desktop.
     */
    @Override
    public void onHandPressBack() {
        /**
         * 非作业预备界面且处于上课中时，不处理返回
         */
        if (!cloudBeanView.getIsFromPrepareDeskTop() && UpClassStateHelper.isUpClass()) {
            return;
        }
        super.onHandPressBack();
    }

    // 获取未提交的学生
    public void fetchUncompletedStudents() {
        // Progress is shown through the global dialog helper, not through the view, so both
        // outcomes hide it there as well. A failure shows no message.
        CommonDialogHelper.getInstance().showProgress(true);
        CloudBeanReqManager.getInstance().getUncompletedStu(getPdfTaskId(), new CloudBeanCallBack<UnCompletedStudentResponseData>() {
            @Override
            public void onSuccess(UnCompletedStudentResponseData result) {
                new AbstractRxAsyncTask<ArrayList<StudentAnswerInfo>>() {
                    @Override
                    protected ArrayList<StudentAnswerInfo> call() {
                        return UncompletedStudentDataHelper.getUncompletedStudentList(getPdfTaskId(), result);
                    }

                    @Override
                    protected void onResult(ArrayList<StudentAnswerInfo> infos) {
                        if (cloudBeanView != null) {
                            cloudBeanView.showUncompletedStudentListDialog(infos);
                        }
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                }.execute();
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * Sends one CommentBean at index 0 holding all chosen comments. On success, the joined text is
     * written onto every answer entry and the rating is shown. Item clicks are re-enabled on
     * success and on failure, and a failure also offers a full retry.
     */
    public void onComment(CloudBeanAnswerBean stuInfoBean, List<CloudBeanCommentBean> cloudBeanCommentBeans) {
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        CloudBeanTeaCommentReqBean reqBean = new CloudBeanTeaCommentReqBean();
        List<CloudBeanTeaCommentReqBean.CommentBean> commentBeanList = reqBean.getGradeBeans();
        CloudBeanTeaCommentReqBean.CommentBean item = new CloudBeanTeaCommentReqBean.CommentBean();
        item.setIndex(0);
        item.setCloudBeanComments(cloudBeanCommentBeans);
        commentBeanList.add(item);
        reqBean.setCloudBeanReqExtras(createExtraParams(stuInfoBean));
        String requestTaskId = reqBean.getCloudBeanReqExtras() != null ? stuInfoBean.getTaskId() : getPdfTaskId();
        CloudBeanReqManager.getInstance().commentQuestion(requestTaskId, stuInfoBean.getStuId(), reqBean, new CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean res) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                for (AnswersBean answersBean : stuInfoBean.getAnswers()) {
                    answersBean.setComments(combineComments(cloudBeanCommentBeans));
                }
                cloudBeanView.showRateMessage(cloudBeanCommentBeans);
                //点评评分完成，打开同步评分点评开关
                cloudBeanView.setCommentItemClickEnable(true);
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                cloudBeanView.onCommentFail();
                cloudBeanView.setCommentItemClickEnable(true);
                showFailDialog(errorMsg, true, () -> onComment(stuInfoBean, cloudBeanCommentBeans));
            }
        });
    }

    /**
     * Joins the comment contents with '#' and no separator before the first, so ["good", "neat"]
     * gives "good#neat" and an empty list gives "".
     */
    private String combineComments(List<CloudBeanCommentBean> cloudBeanCommentBeans) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < cloudBeanCommentBeans.size(); i++) {
            CloudBeanCommentBean bean = cloudBeanCommentBeans.get(i);
            String s = i == 0 ? "" : "#";
            result.append(s).append(bean.getContent());
        }
        return result.toString();
    }

    public void showComments(List<CloudBeanCommentBean> cloudBeanCommentBeans) {
        cloudBeanView.showRateMessage(cloudBeanCommentBeans);
    }

    /**
     * Sends the preset comments for every class desktop. Success changes nothing on screen; a
     * failure offers a retry dialog.
     */
    public void updatePreComments(String preComments) {
        CloudBeanUpdatePreCommentReqBean reqBean = new CloudBeanUpdatePreCommentReqBean();
        reqBean.setDesktopIds(getDesktopIds());
        reqBean.setPreComments(preComments);
        CloudBeanReqManager.getInstance().updatePreComments(getPdfTaskId(), reqBean, new CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean bean) {
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                showFailDialog(errorMsg, true, () -> updatePreComments(preComments));
            }
        });
    }

    /**
     * 催交
     *
     * @param type 0 未做 1 待批改
     */
    public void pressDelivery(int type) {
        // type 0 reminds students who have not done the work, and any other value reminds those
        // waiting for correction, following the javadoc. The matching local counter goes up only
        // after the server accepts the reminder.
        if (cloudBeanView != null) {
            cloudBeanView.showProgress();
        }
        CloudBeanPressParam reqBean = new CloudBeanPressParam();
        reqBean.setDesktopIds(Arrays.asList(getDesktopIds()));
        reqBean.setType(type);
        CloudBeanReqManager.getInstance().pressForDelivery(getPdfTaskId(), reqBean, new CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean res) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                if (type == 0) {
                    increaseToDoPressForDeliveryTimes();
                } else {
                    increaseToCorrectPressForDeliveryTimes();
                }
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.showToast(errorMsg);
            }
        });
    }

    /**
     * Every event is forwarded to the handwriting service with the current eraser, draw type, pen
     * color and size threshold.
     */
    public void onTeaCorrectHandWritingMotionEvent(RecordPdfHandWritingView handWritingView, MotionEvent event) {
        HandWritingIntentService.startHandWritingIntentService(event, handWritingView.isRubber(), handWritingView.getDrawType().getCode(),
                handWritingView.getPenColor(), handWritingView.getPaintSizeThreshold(), 0);
        // A cancelled gesture always counts as a stroke change, and a finished gesture counts only
        // when the view is not editable; other actions report nothing.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL) {
            onTeaCorrectHandWritingStrokeChange();
            return;
        }
        if (action == MotionEvent.ACTION_UP && !handWritingView.isEditable()) {
            onTeaCorrectHandWritingStrokeChange();
            return;
        }
    }

    /**
     * Teacher stroke changes are not reported to the view in review mode or during a comment
     * walk-through.
     */
    public void onTeaCorrectHandWritingStrokeChange() {
        boolean editable = isReview() || isOnComment();
        if (editable) {
            return;
        }
        cloudBeanView.notifyTeaCorrectHandWritingChange();
    }

    /**
     * The notes are cleared first in every case; the change is reported only outside a comment
     * walk-through.
     */
    @Override
    public void clearAllNote() {
        super.clearAllNote();
        if (isOnComment()) {
            return;
        }
        onTeaCorrectHandWritingStrokeChange();
    }

    /**
     * Uploads the edited correction strokes and then saves the returned URL; a null student makes
     * it a no-op.
     */
    public void updateCorrectStroke(CloudBeanAnswerBean cloudBeanAnswerBean, String url) {
        if (cloudBeanAnswerBean == null) {
            return;
        }
        uploadStrokes(url, correctStrokesUrl -> updateCorrectStrokeUrl(correctStrokesUrl, cloudBeanAnswerBean, () -> cloudBeanView.onUpdateCorrectStrokeSuccess()));
    }

    private void updateCorrectStrokeUrl(String correctStrokesUrl, CloudBeanAnswerBean cloudBeanAnswerBean, Runnable runnable) {
        CloudBeanReqManager.getInstance().updateCorrectStroke(getPdfTaskId(), cloudBeanAnswerBean.getStuId(), correctStrokesUrl,
                createExtraParams(cloudBeanAnswerBean), new CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean res) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // The first answer entry's reply is updated locally only after the server accepts
                // it. A failure retries the save with the already uploaded URL, without uploading
                // again.
                cloudBeanAnswerBean.getAnswers().get(0).setReply(correctStrokesUrl);
                mView.showToast("保存成功");
                runnable.run();
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                showFailDialog(errorMsg, true, () -> updateCorrectStrokeUrl(correctStrokesUrl, cloudBeanAnswerBean, runnable));
            }
        });
    }

    /**
     * On failure, the switch is set to the opposite of lastProperty and the error is shown;
     * success only hides progress.
     */
    public void documentAnswerChange(String taskId, boolean enable, boolean lastProperty) {
        mView.showProgress();
        CloudBeanReqManager.getInstance().documentAnswerChange(taskId, enable, lastProperty, new CloudBeanCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean res) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.showToast("修改文档失败:" + errorMsg);
                cloudBeanView.changeDocumentAnswer(!lastProperty);
            }
        });
    }

    /**
     * The switch is shown as on only when the server returns 1; a failure shows a dialog offering
     * to fetch again.
     */
    public void getDocumentAnswerSwitch(String taskId) {
        mView.showProgress();
        CloudBeanReqManager.getInstance().getDocumentAnswerSwitch(taskId, new CloudBeanCallBack<CloudBeanGetDocumentAnswerResBean>() {
            @Override
            public void onSuccess(CloudBeanGetDocumentAnswerResBean cloudBeanGetDocumentAnswerResBean) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                cloudBeanView.changeDocumentAnswer(cloudBeanGetDocumentAnswerResBean.getData() == 1);
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mPdfDialogUtils.showRetryDialog("获取文档作答开关失败：" + errorMsg, true, () ->
                        getDocumentAnswerSwitch(taskId));
            }
        });
    }

    // 学生状态变化消息到达时，提示有新消息
    private MessageHandleForServerHelper.OnMessageHandlerListener handlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {

        // Handles only the two student status message types and returns false for every other
        // type. The parsed message raises the new-message count only when its task id equals this
        // task's id.
        @Override
        public boolean onMessageHandler(SocketMessage msg) {
            if (1011010 != msg.getType()
                    && 1011011 != msg.getType()) {
                return false;
            }
            // Parsing and the view update run on the main thread, after this method has already
            // returned true.
            ViewHandler.runOnMain(() -> {
                if (cloudBeanView == null) {
                    return;
                }
                CloudBeanStuStatusChangeMsg statusChangeMsg = GsonUtil.fromJson(CloudBeanStuStatusChangeMsg.class, msg.getData());
                if (statusChangeMsg != null && getPdfTaskId().equals(statusChangeMsg.getTaskId())) {
                    cloudBeanView.increaseNewMsgCount();
                }
            });
            return true;
        }
    };


    public void setCorrectTaskExtra(CorrectTaskExtra correctTaskExtra) {
        this.correctTaskExtra = correctTaskExtra;
    }

    @Override
    public CorrectTaskExtra getCorrectTaskExtra() {
        return correctTaskExtra;
    }

    /**
     * Locks PDF scrolling while micro recording runs; onMicroRecordStop removes the lock.
     */
    @Override
    public void onMicroRecordStart() {
        super.onMicroRecordStart();
        cloudBeanView.addPdfScrollLockView();
    }

    @Override
    public void onMicroRecordStop() {
        super.onMicroRecordStop();
        cloudBeanView.removePdfScrollLockView();
    }
}
