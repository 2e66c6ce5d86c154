/*
 * Runs the teacher side of a sign-in task. It loads the task state, drives a countdown and
 * background music, broadcasts socket messages to students, sorts the students into signed,
 * unsigned and absent groups for the view, and ends the task. init reads the task ids from the
 * Intent and posts the sign state through the model. The model is given this presenter at
 * construction, and the Success/Failed overrides are the callbacks for its requests:
 * postStateSuccess leads to getSignTaskDetail and then getSignTaskSuccess, which stores
 * signTaskDetail and, if the task is still open, starts the timer, music and messages. That stored
 * detail gates isFinish, isEndClass and the message listener, and detach undoes what init and the
 * success path registered.
 */
package com.xh.sign.tea.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.helper.RemainTimerTask;
import com.xh.sign.tea.model.ITeaSignModel;
import com.xh.sign.tea.model.impl.TeaSignModel;
import com.xh.sign.tea.presenter.ITeaSignPresenterNew;
import com.xh.sign.tea.ui.ITeaSignView;
import com.xh.sign_module_new.R;
import com.xh.signtip.bean.TipSignBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.toast.UnifiedToast;
import frame.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description: 签到业务处理类
 */
public class TeaSignPresenterNew extends XhBasePresenter<ITeaSignView> implements ITeaSignPresenterNew {
    private final String TAG = "TeaSignPresenterNew";
    /**
     * Set once the "prepare_existence_syn" branch has already run clear(), so that detach does not
     * run it a second time.
     */
    private boolean isClearLive;
    /**
     * Read from the "taskId" Intent extra in init. It is the id in every model request and in
     * every socket message sent from here.
     */
    private String mTaskId;
    private ITeaSignModel mITeaSignModel;
    private PlayMusicManager mPlayMusicManager;
    /**
     * Kept so that detach can remove the delayed task send if it has not run yet.
     */
    private Runnable sendTaskRunnable;
    /**
     * Written by changeUiStateTimer. It becomes true when the countdown reaches zero, or at once
     * when the starting remaining time is not positive. While true, student recovery requests get
     * no reply, and the value is passed to the start-class finish dialog.
     */
    private boolean signTimerFinish;
    /**
     * Becomes true after a successful finish. It is then copied into the signFinish flag of every
     * later sync message built by getSocketMessage.
     */
    private boolean isSendFinishMsg = false;
    /**
     * Null until the first non-refresh detail arrives. isFinish and isEndClass both return true
     * while it is null, so the listener ignores every action until then.
     */
    private SignStuListResBean signTaskDetail;
    private SimpleClassDetailDataBean simpleClassroomTeaDetail;
    /**
     * Starts as an empty map and is replaced only when the Intent carries a non-empty JSON extra.
     * It is sent as childTaskId in sync messages.
     */
    private Map<String, String> childTaskMap = new HashMap<>();
    private RemainTimerTask signTimerTask;
    private VolumeChangeManager mVolumeChangeManager;
    /**
     * Seeded from the server value (getIsMusicOpen() == 1). It is then updated by the eye-care
     * action and by setMusicSuccess.
     */
    private boolean musicOpen;
    /**
     * Set only by finishSignWithExit and reset at the end of finishSuccess and in detach. It
     * decides whether a successful finish also exits the app.
     */
    private boolean isExitApp;
    /**
     * Registered at the end of init and removed in detach. It dispatches on the action string, and
     * the isFinish check below drops every action both before the task detail has loaded and after
     * the task has finished.
     */
    private final ContextMessage.IMessageListener iMessageListener = ((action, data) -> {
        if (isFinish()) {
            return;
        }
        // Student recovery request: it is answered only for the same classroom and only while the
        // countdown is still running. The reply goes just to the listed user ids.
        if (TextUtils.equals(action, "action_socket_stu_get_sync_task_action")) {
            ClassRoomTaskSyncRecovery actionData = (ClassRoomTaskSyncRecovery) data;
            if (ClassRoomConfig.getInstance().getClassRoomId().equals(actionData.getClassRoomId())) {
                if (!signTimerFinish) {
                    sendSignRecoverModeMsgToStu(actionData.getUserIds(), musicIsOpen());
                } else {
                    HLog.d(TAG, "老师端倒计时结束，不发给学生恢复！isTimeFinish=" + signTimerFinish);
                }
            }
        } else if (TextUtils.equals(action, "action_eye_showing")) {
            LogUtils.e("cb", "护眼关闭背景音乐");
            // Eye-care toggle: the Boolean payload becomes musicOpen, and then setPlayMusicEnable
            // asks the model for the negation. For example, a payload of true stores true and
            // sends false.
            if (data instanceof Boolean) {
                setMusicOpen((boolean) data);
                setPlayMusicEnable();
            }
        } else if (TextUtils.equals("force_end_sign", action)) {
            if (data instanceof TipSignBean) {
                TipSignBean tipSignBean = (TipSignBean) data;
                String forceEndTaskId = tipSignBean.getTaskId();
                HLog.d(TAG, "当前在签到页面:forceEndTaskId=" + forceEndTaskId + " taskId=" + mTaskId);
                // A force-end for a different task id is ignored. Only a matching id closes the
                // page.
                if (TextUtils.equals(mTaskId, forceEndTaskId)) {
                    HLog.d(TAG, "当前签到任务被服务端强制结束");
                    ToastUtils.showShort("结束签到！");
                    if (mView != null) {
                        mView.finishPage();
                    }
                }
            }
        } else if ("prepare_tool_dismiss".equals(action)) {
            // Only a start-class sign reaches this point. A true payload means the dialog closed
            // because a task was opened, so it is not shown again; false shows it again with the
            // current timer state.
            boolean actionData = (boolean) data;
            if (isEndClass()) {
                HLog.d(TAG, "当前任务不是上课点到，所以返回");
                return;
            }
            if (actionData) {
                HLog.d(TAG, "接收到弹框关闭是打开任务的，不需要打开弹框");
            } else {
                HLog.d(TAG, "弹框关闭会继续打开弹框，isTimeFinish=" + signTimerFinish);
                if (mView != null) {
                    mView.showStartClassFinishDialog(signTimerFinish);
                }
            }
        } else if ("prepare_existence_syn".equals(action)) {
            // clear() runs first and is marked as done. The task named by the payload decides
            // whether results are sent: a missing task or a non-subject type gives false. The
            // prepare sync is then reported as finished.
            clear();
            isClearLive = true;
            String actionData = (String) data;
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(actionData);
            boolean isCanSend = taskDetail != null && DeskTopTaskHelper.isSubject((int) taskDetail.getTaskType());
            HLog.e("cb", "是否可发送：" + isCanSend);
            finishSign(isCanSend, false);
            PrePareToolManager.prepareSynFinish(mTaskId);
        } else if ("prepare_tool_class_syn".equals(action)) {
            PrePareToolAction.PrePareToolTaskModule actionData = (PrePareToolAction.PrePareToolTaskModule) data;
            HLog.d(TAG, "签到同步：prepareTaskId:" + actionData.getTaskId() + "mTaskId:" + mTaskId +
                    "isClear:" + isClearLive + "isSyn:" + actionData.isSyn());
            // The view is cast to BaseActivity here, so this branch needs the attached view to be
            // one.
            PrePareToolManager.classSynFinish((BaseActivity) mView, actionData, mTaskId);
        } else if (TextUtils.equals(action, "prepare_tool_sign_action")) {
            // This action always ends the sign and sends the results.
            finishSign(true, false);
        }
    });

    /**
     * Replaces the model created in the constructor. It must be called before init for the new
     * model to receive the first request.
     */
    public void setITeaSignModel(ITeaSignModel ITeaSignModel) {
        mITeaSignModel = ITeaSignModel;
    }

    public TeaSignPresenterNew() {
        mITeaSignModel = new TeaSignModel(this);
    }

    public boolean isFinish() {
        // A null detail counts as finished, so callers that check this never dereference a missing
        // detail.
        return signTaskDetail == null || signTaskDetail.getIsFinish() == SignTaskState.FINISH.getCode();
    }

    public boolean isEndClass() {
        // A null detail also counts as end-class here, which makes the "prepare_tool_dismiss"
        // branch return early before any detail has loaded.
        return signTaskDetail == null || signTaskDetail.getSignType() == 3;//下课签到
    }

    public boolean musicIsOpen() {
        return musicOpen;
    }

    public void setMusicOpen(boolean musicOpen) {
        this.musicOpen = musicOpen;
    }

    @Override
    public void init(Intent intent) {
        // The task id must be set before postSignState and sendStuEndSign, because both send it.
        mTaskId = intent.getStringExtra("taskId");
        String mIntentTaskMap = intent.getStringExtra("child_task_id");
        KeepSyncManager.setSynTaskInfo(16, mTaskId);
        if (!TextUtils.isEmpty(mIntentTaskMap)) {
            // The JSON is parsed into a raw HashMap. With an empty or missing extra, the empty
            // default map stays in place.
            childTaskMap = GsonUtil.fromJson(HashMap.class, mIntentTaskMap);
        }
        HLog.d(TAG, "开启签到 init mTaskId" + mTaskId);
        HLog.d(TAG, "开启签到 init childTaskMap:" + mIntentTaskMap);
        HLog.d(TAG, "开启签到 init postSignState");
        postSignState();
        // Both managers cast the view to Context, so the view must be attached and be a Context
        // before init runs.
        mPlayMusicManager = new PlayMusicManager((Context) mView);
        mVolumeChangeManager = new VolumeChangeManager((Context) mView, false);
        sendStuEndSign();
        ContextMessage.addMessageListener(iMessageListener);
    }

    /**
     * Broadcasts message type 412 to all students with only the task id as its data. It is called
     * once, from init.
     */
    public void sendStuEndSign() {
        //提示学生签到已进入
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(412);
        socketMessage.setMessageCreateOnline();
        HLog.d(TAG, "老师进入点到通知已进入学生发送进入消息: " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    public void postSignState() {
        // This progress indicator is hidden in postStateFailed, or later in getSignTaskSuccess or
        // getSignTaskFailed after the chained detail request.
        CommonDialogHelper.getInstance().showProgress(false);
        mITeaSignModel.postSignState(ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(), mTaskId);
    }

    @Override
    public void postStateSuccess() {
        // Passes false so that the reply is treated as the first load and sets up the timer, music
        // and messages.
        getSignTaskDetail(false);
    }

    @Override
    public void postStateFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.setTitleViewStatus();
            ToastUtils.showShort("获取签到失败!");
        }
    }

    /**
     * With refreshTotalData true, getSignTaskSuccess only rebuilds the list and leaves the stored
     * detail, timer and music untouched. The teacher id comes from the "teacher_userId" preference
     * rather than from ClassRoomConfig.
     */
    public void getSignTaskDetail(boolean refreshTotalData) {
        String mRoomId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(mTaskId, userId, mRoomId, classRoomId);
        mITeaSignModel.getSignTaskDetail(refreshTotalData, baseTaskDetailReqBean);
    }

    @Override
    public void getSignTaskFailed(int code, String msg, String tag) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            HLog.d(TAG, "获取签到学生失败: code： " + code + " msg: " + msg);
            mView.setTitleViewStatus();
            ToastUtils.showShort("获取签到学生失败: code： " + code + " msg: " + msg);
        }
    }

    @Override
    public void getSignTaskSuccess(boolean refreshTotalData, SignStuListResBean stuListResBean) {
        // Progress is hidden before the view and null checks, so the indicator closes even when
        // the reply is dropped.
        CommonDialogHelper.getInstance().hideProgress();
        if (mView == null) {
            return;
        }
        if (stuListResBean == null) {
            HLog.d(TAG, "getSignTaskSuccess() stuListResBean为空!");
            return;
        }
        if (!refreshTotalData) {
            // The first load replaces the stored detail and the music flag. Refresh loads keep the
            // old detail and only rebuild the list.
            signTaskDetail = stuListResBean;
            setMusicOpen(signTaskDetail.getIsMusicOpen() == 1);
            mView.setTitleViewStatus();
            simpleClassroomTeaDetail = stuListResBean.getSimpleClassroomTeaDetail();
            if (!isFinish()) {
                long remainTime = stuListResBean.getRemainTime();
                // The remaining time arrives in milliseconds and the timer counts seconds: 125000
                // gives 125.
                startFinishSignTimer(remainTime / 1000L);
                notifySignStatus();
                //调用音乐和签到
                StartServiceHelper.getInstance().startKeepSyncIntentService();
                addDeviceVolumeListener();
                playMusicAndSendMsg();
                showLateDialog();
            }
        }
        // Runs for first and refresh loads alike, whether or not the task has finished.
        initResultList(stuListResBean);
    }

    private void initResultList(SignStuListResBean stuListResBean) {
        // The list is built in call() through AbstractRxAsyncTask, and onResult hands it to the
        // view. unSignMembers is changed in place: absent students are moved from it into outList.
        // If both member lists are empty, a toast is shown and the view is not updated.
        final ArrayList<StudentSignInfo> signedMembers = stuListResBean.getSignedMembers();
        final ArrayList<StudentSignInfo> unSignMembers = stuListResBean.getUnSignMembers();
        final ArrayList<StudentSignInfo> outList = new ArrayList<>();
        final HashMap<Integer, Integer> position2Type = new HashMap<>();
        if (Utils.isListEmpty(signedMembers) && Utils.isListEmpty(unSignMembers)) {
            HLog.d(TAG, "学生信息为空!");
            ToastUtils.showShort("学生信息为空!");
            return;
        }
        AbstractRxAsyncTask<ArrayList<MultiItemEntity>> listAbstractRxAsyncTask = new AbstractRxAsyncTask<ArrayList<MultiItemEntity>>() {
            @Override
            protected ArrayList<MultiItemEntity> call() {
                ArrayList<MultiItemEntity> arrayList = new ArrayList<>();
                // The loops iterate over this copy because they remove entries from unSignMembers
                // itself.
                List<StudentSignInfo> tempList = new ArrayList<>(unSignMembers);
                // After the task has finished, the server's isEnter value decides who is absent.
                // While it is running, membership in the live online set decides, and isEnter is
                // overwritten to match.
                if (isFinish()) {
                    //签到结束，未在线则是在线状态未知
                    for (StudentSignInfo studentSignInfo : tempList) {
                        if (!studentSignInfo.isEnter()) {
                            unSignMembers.remove(studentSignInfo);
                            outList.add(studentSignInfo);
                        }
                    }
                } else {
                    CopyOnWriteArrayList<Integer> onlineStu = PersonStatisticsHelper.getInstance().getAllBoxOnlineUser();
                    for (StudentSignInfo studentSignInfo : tempList) {
                        int userId = studentSignInfo.getUserId();
                        if (!onlineStu.contains(userId)) {
                            unSignMembers.remove(studentSignInfo);
                            studentSignInfo.setEnter(false);
                            outList.add(studentSignInfo);
                        } else {
                            studentSignInfo.setEnter(true);
                        }
                    }
                }
                // Signed students are always shown as entered, whatever the server sent.
                for (StudentSignInfo studentSignInfo : signedMembers) {
                    studentSignInfo.setEnter(true);
                }
                SignTitleItemBean signResultData = new SignTitleItemBean();
                signResultData.setUnSignNum(unSignMembers.size());
                signResultData.setSignNum(signedMembers.size());
                signResultData.setOutLineNum(outList.size());
                // The summary header (type 2) is always at index 0. Example: 3 signed, 4 unsigned
                // and 2 absent give a total of 9.
                signResultData.setTotalNum(unSignMembers.size() + signedMembers.size() + outList.size());
                signResultData.setType(2);
                arrayList.add(0, signResultData);

                final SignTitleItemBean readySignData = new SignTitleItemBean();
                readySignData.setTitle(String.format(Locale.getDefault(), isEndClass() ?
                        "已签退 %d" : "已准备 %d", signedMembers.size()));
                arrayList.add(readySignData);
                // Key 0 gets 2, the index just after the ready header. The positions count each
                // group's sub-items as if they were shown under their headers, even though
                // arrayList holds only the headers.
                position2Type.put(0, arrayList.size());
                int startPosition = arrayList.size();
                // The ready header is always added, even with zero signed students. The other two
                // headers, and their keys 1 and 2, are added only when their groups are non-empty.
                if (signedMembers.size() > 0) {
                    readySignData.setSubItems(signedMembers);
                    // This adds the signed children to the 2 headers. With 3 signed members the
                    // unsigned header starts at 5.
                    startPosition += signedMembers.size();
                }

                if (unSignMembers.size() > 0) {
                    // With 3 signed students this stores 5, the position of the unsigned header
                    // once the signed children are counted.
                    position2Type.put(1, startPosition);
                    final SignTitleItemBean unSignData = new SignTitleItemBean();
                    unSignData.setTitle(String.format(Locale.getDefault(), isEndClass() ?
                            "未签退 %d" : "收心中 %d", unSignMembers.size()));
                    unSignData.setSubItems(unSignMembers);
                    arrayList.add(unSignData);
                    // This adds the one header just appended and its children. With 3 signed and
                    // 4 unsigned, startPosition becomes 5 + 1 + 4 = 10. Any change to the header
                    // order shifts the value stored under key 2.
                    startPosition += 1;
                    startPosition += unSignMembers.size();

                }
                if (outList.size() > 0) {
                    // Without unsigned students, this value directly follows the signed children.
                    // For example, 3 signed gives 5.
                    position2Type.put(2, startPosition);
                    final SignTitleItemBean outLineData = new SignTitleItemBean();
                    outLineData.setTitle(String.format(Locale.getDefault(), isEndClass() ?
                            "未到及早退 %d" : "未到 %d", outList.size()));
                    outLineData.setSubItems(outList);
                    arrayList.add(outLineData);
                }

                return arrayList;
            }

            @Override
            protected void onResult(ArrayList<MultiItemEntity> list) {
                // The view may have detached while the list was being built, so the result is
                // dropped in that case.
                if (mView != null) {
                    mView.setContent(list, signedMembers, unSignMembers, outList, position2Type);
                }
            }
        };
        listAbstractRxAsyncTask.execute();
    }

    /**
     * 老师状态为迟到时显示迟到对话框
     */
    private void showLateDialog() {
        // A teacher status of 3 shows this dialog. The value shown is the integer quotient plus
        // one: 125 gives 2 + 1 = 3, and 120 also gives 3. Both button callbacks do nothing, so a
        // tap only closes the dialog.
        if (signTaskDetail.getTeaStatus() == 3) {
            long lateTime = signTaskDetail.getLateTime() / 60L + 1L;
            CommonDialogHelper.getInstance().setMsgContent(Utils.getString(R.string.be_late_time, lateTime))
                    .setFirstButtonText("确定")
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                        }

                        @Override
                        public void secButtonClick() {
                        }
                    }).showSingleDialog(true);
        }
    }

    private void startFinishSignTimer(long totalTime) {
        HLog.d(TAG, "签到结束倒计时：totalTime=" + totalTime);
        // A positive start time creates the countdown. Anything else marks the timer as finished
        // and warning at once, showing "结束00:00".
        if (totalTime > 0) {
            signTimerTask = new RemainTimerTask(totalTime,
                    remainTime -> {
                        // Negative ticks are ignored, so the finished branch below only ever sees
                        // exactly 0.
                        if (remainTime < 0) {
                            return;
                        }
                        if (remainTime <= 0) {//倒计时结束
                            changeUiStateTimer(true, false, remainTime);
                        } else if (remainTime <= 60) {//倒计时警告。<=1分钟
                            changeUiStateTimer(false, true, remainTime);
                        } else {
                            changeUiStateTimer(false, false, remainTime);

                        }
                    });

        } else {
            changeUiStateTimer(true, true, 0L);
        }
    }

    /**
     * @param isTimeFinish 是否倒计时结束
     * @param isWarning    是否时间警告
     * @param remainTime   剩余时间
     */
    private void changeUiStateTimer(boolean isTimeFinish, boolean isWarning, long remainTime) {
        // The flag is written on the calling thread. The view update is posted to Utils.sHandler.
        this.signTimerFinish = isTimeFinish;
        Utils.sHandler.post(() -> {
            if (mView != null) {
                mView.changeRemainTimeView(isTimeFinish, isWarning, getStrTime(remainTime));
            }
        });
    }

    private String getStrTime(long totalSecond) {
        // The time is split into zero-padded minutes and seconds: 125 gives "结束02:05" and a
        // negative value gives "结束00:00". Minutes above 99 are not cut, so 6000 gives "结束100:00".
        if (totalSecond < 0){
            totalSecond = 0;
        }
        long minute = totalSecond / 60L;
        long second = totalSecond % 60L;
        return "结束" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }

    /**
     * 更改上课倒计时通知
     */
    private void notifySignStatus() {
        // End-class: marks the class as over and asks for the end-sign timer. Start-class: sends
        // the converted class detail to refresh the start time and clears the over flag.
        if (isEndClass()) {
            ClassRoomConfig.getInstance().setActiveClassOver(true);
            ContextMessage.sendMsg("tea_notify_request_end_sign_timer", "");
        } else {
            HLog.d(TAG, "上课签到通知刷新上课时间");
            ContextMessage.sendMsg("tea_notify_start_time_refresh", this.getClassDetailResponseDataBean(this.simpleClassroomTeaDetail));
            ClassRoomConfig.getInstance().setActiveClassOver(false);
        }
    }

    private void addDeviceVolumeListener() {
        // The receiver is unregistered and the listener cleared in detach. Only a headset plug
        // state of 1 does anything, and it shows a toast.
        mVolumeChangeManager.registerReceiver();
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int i) {

            }

            @Override
            public void headSetChanged(int plugState) {
                if (plugState == 1) {
                    ToastUtils.showShort("监测到您耳机为插入状态");
                }
            }

            @Override
            public void onCallVolumeChanged(int i) {

            }
        });
    }

    private void playMusicAndSendMsg() {
        // Order: local music, the start broadcast, the task detail delayed by 2 seconds, then the
        // prepare sync status set to true.
        playMusic();
        sendStartSignMsg();
        sendTaskDetailToStu();
        PrePareToolManager.prepareSynStatus(mTaskId, true);
    }

    private void playMusic() {
        // Music type 3 is used for an end-class sign and 1 otherwise. Nothing plays after the task
        // has finished or when music is off.
        if (!isFinish() && musicIsOpen()) {
            mPlayMusicManager.startPlayMusic(isEndClass() ? 3 : 1);
        }
    }

    private void sendStartSignMsg() {
        // The message is built and sent on Utils.mostExecutor instead of the calling thread.
        Utils.mostExecutor.execute(() -> {
            SocketMessage socketMsg = getSocketMessage(true);
            HLog.d(TAG, "发送的消息：" + socketMsg);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMsg);
        });
    }

    private SocketMessage getSocketMessage(boolean teaStartSignTask) {
        // Builds the type 400 sync message. It reads signTaskDetail and simpleClassroomTeaDetail,
        // so it may only run after a first detail load. Its callers run after that load or behind
        // the listener's isFinish check.
        String roomId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        SocketMessage socketMessage = new SocketMessage();
        SynchronousSignBean synchronousSignBean = new SynchronousSignBean(mTaskId, roomId, classRoomId, userId, teaStartSignTask);
        synchronousSignBean.setClassMode(signTaskDetail.getClassMode());
        synchronousSignBean.setChildTaskId(childTaskMap);
        synchronousSignBean.setSilent(true);
        // The sign type mirrors isEndClass: 3 for end-class and 1 otherwise.
        synchronousSignBean.setSignType(isEndClass() ? 3 : 1);
        synchronousSignBean.setAttendClass(simpleClassroomTeaDetail.getAttendClass());
        synchronousSignBean.setSetClassTime(simpleClassroomTeaDetail.isSetClassTime());
        synchronousSignBean.setOpenAdvanceSignOut(simpleClassroomTeaDetail.getOpenAdvanceSignOut());
        synchronousSignBean.setSignFinish(isSendFinishMsg);
        synchronousSignBean.setTeaStartSignTask(true);
        socketMessage.setDataBean(synchronousSignBean);
        socketMessage.setMessageType(400);
        socketMessage.setMessageCreateOnline();
        return socketMessage;
    }

    /**
     * Copies the fields one by one into the response bean used by the class-time refresh messages.
     * The argument must not be null.
     */
    public ClassDetailResponseDataBean getClassDetailResponseDataBean(SimpleClassDetailDataBean
                                                                              classroomTeaDetail) {
        ClassDetailResponseDataBean detailResponseDataBean = new ClassDetailResponseDataBean();
        detailResponseDataBean.setStartTime(classroomTeaDetail.getStartTime());
        detailResponseDataBean.setEndTime(classroomTeaDetail.getEndTime());
        detailResponseDataBean.setRealStartTime(classroomTeaDetail.getRealStartTime());
        detailResponseDataBean.setRealEndTime(classroomTeaDetail.getRealEndTime());
        detailResponseDataBean.setTimeStatus(classroomTeaDetail.getTimeStatus());
        detailResponseDataBean.setSetClassTime(classroomTeaDetail.isSetClassTime());
        detailResponseDataBean.setAttendClass(classroomTeaDetail.getAttendClass());
        detailResponseDataBean.setTotalLength(classroomTeaDetail.getTotalLength());
        detailResponseDataBean.setRemainTime(classroomTeaDetail.getRemainTime());
        detailResponseDataBean.setRecentClassroomLength(classroomTeaDetail.getRecentClassroomLength());
        detailResponseDataBean.setTimeLimit(classroomTeaDetail.getTimeLimit());
        detailResponseDataBean.setOpenAdvanceSignOut(classroomTeaDetail.getOpenAdvanceSignOut());
        detailResponseDataBean.setToBeContinued(classroomTeaDetail.isToBeContinued());
        return detailResponseDataBean;
    }

    private void sendTaskDetailToStu() {//签到延迟两秒发送任务
        sendTaskRunnable = () -> {
            // The task detail is read from the local database when the runnable runs, 2 seconds
            // after scheduling, not when it is scheduled.
            TaskDetail mTaskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
            // finishSign carries whether this is an end-class sign.
            mTaskDetail.setFinishSign(isEndClass());
            SocketMessage msg = SocketMessage.getInstance()
                    .setDataBean(mTaskDetail)
                    .setMessageType(0)
                    .setMessageCreateByCanvas();
            LLog.d(TAG, "发送数据给学生----》》" + GsonUtil.toJsonStr(msg));
            StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);
        };
        // Posted on Utils.sHandler and kept in a field so that detach can cancel it.
        Utils.sHandler.postDelayed(sendTaskRunnable, 2 * 1000L);
    }


    @Override
    public void setPlayMusicEnable() {
        // Requests the opposite of the current state. While music is open, this sends true and so
        // asks for a pause.
        mITeaSignModel.setMusicPlayOrPaused(mTaskId, !musicIsOpen());
    }

    @Override
    public void setMusicSuccess(boolean isOpen) {
        // On success, the local state follows the server. Playback starts or pauses, and students
        // get type 409 when music is opened or 408 when it is closed.
        setMusicOpen(isOpen);
        if (mView != null) {
            mView.setMusicStatus();
        }
        startPlayOrPauseMusic(isOpen);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(isOpen ? 409 : 408);
        socketMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    private void startPlayOrPauseMusic(boolean isOpen) {
        // Once the task has finished, music state changes are reported but nothing plays or
        // pauses.
        if (isFinish()) {//结束不播放
            return;
        }
        if (isOpen) {
            if (mPlayMusicManager != null) {
                // Open uses restartMusic here, unlike the first start in playMusic.
                mPlayMusicManager.restartMusic(isEndClass() ? 3 : 1);
            }
        } else {
            if (mPlayMusicManager != null) {
                mPlayMusicManager.pauseMusic();
            }
        }
    }

    @Override
    public void setMusicFailed(boolean isOpen, int code, String msg) {
        if (mView != null) {
            // musicOpen was not changed, so the view shows the previous state again.
            mView.setMusicStatus();
            ToastUtils.showShort("设置失败!code : " + code + " msg: " + msg);
        }
    }

    @Override
    public void finishSign(boolean sendResult, boolean isRemindStudent) {
        CommonDialogHelper.getInstance().showProgress(false);
        String mRoomId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean reqBean = new BaseTaskDetailReqBean(mTaskId, userId, mRoomId, classRoomId);
        // The sendResult flag is passed through to the model unchanged.
        mITeaSignModel.finishSignTask(reqBean, sendResult);
    }

    @Override
    public void finishSignWithExit() {
        // Same request as finishSign with results sent. It also sets isExitApp, which
        // finishSuccess reads and then clears.
        isExitApp = true;
        CommonDialogHelper.getInstance().showProgress(false);
        String mRoomId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int userId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean reqBean = new BaseTaskDetailReqBean(mTaskId, userId, mRoomId, classRoomId);
        mITeaSignModel.finishSignTask(reqBean, true);
    }

    @Override
    public void finishSuccess(SimpleClassDetailDataBean classRoomTeaDetail, boolean isFinish) {
        CommonDialogHelper.getInstance().hideProgress();
        // The parameter here, not the isFinish() method, decides the finish path. When it is true,
        // the flag is set before the 402 broadcast so that later sync messages report the sign as
        // finished.
        if (isFinish) {
            isSendFinishMsg = true;
            sendFinishMsg();
        }
        if (mView != null) {
            if (isFinish) {//结束签到走这里
                // Only an end-class sign sends the end-time refresh and the feedback request with
                // the task id.
                if (isEndClass()) {
                    HLog.d(TAG, "下课签到结束成功");
                    ContextMessage.sendMsg("tea_notify_end_time_refresh", getClassDetailResponseDataBean(classRoomTeaDetail));
                    Intent intent = new Intent();
                    intent.putExtra("taskId", mTaskId);
                    ContextMessage.sendMsg("teacher_check_feed_back", intent);
                }
                mView.finishPage();
            }

        }
        if (isExitApp) {
            // The exit path also needs ScreenConfig.isShowWxQrCode(). It shows a toast, then calls
            // AppUtil.exitApp one second later, both posted to Utils.sHandler.
            if (ScreenConfig.isShowWxQrCode()) {
                Utils.sHandler.post(() -> {
                    HLog.d(TAG, "finishSuccess: 开始注销账号");
                    UnifiedToast.showMsg("账号正在注销");
                    Utils.sHandler.postDelayed(AppUtil::exitApp, 1000L);
                });
            }
        }
        // Cleared whether or not the exit ran, so each exit request applies to one finish only.
        isExitApp = false;
    }

    @Override
    public void finishFailed(int code, String msg, String tag) {
        // isExitApp is not cleared here, so a later successful finish still takes the exit path.
        CommonDialogHelper.getInstance().hideProgress();
        HLog.d(TAG, "结束失败!code : " + code + " msg: " + msg);
        ToastUtils.showShort("结束失败!code : " + code + " msg: " + msg);
    }

    /**
     * 发送签到结束通知
     */
    private void sendFinishMsg() {
        // Type 402 carries only the task id and goes to all students.
        SocketMessage socketMsg = new SocketMessage();
        socketMsg.setDataBean(mTaskId);
        socketMsg.setMessageType(402);
        socketMsg.setMessageCreateOnline();
        HLog.d(TAG, "结束点到，通道发送: " + socketMsg);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMsg);
    }

    public void sendSignRecoverModeMsgToStu(String userIds, boolean musicIsOpen) {
        // Runs on Utils.mostExecutor and sends the sync message only to the listed userIds,
        // passing the string through unchanged.
        Utils.mostExecutor.execute(() -> {
            HLog.d(TAG,"isSendFinishMsg=" + isSendFinishMsg);
            SocketMessage socketMessage = getSocketMessage(musicIsOpen);
            HLog.d(TAG, "发送的消息给单个学生：" + socketMessage + "学生id ： " + userIds);
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, userIds);
        });
    }

    private void clear() {
        // Does nothing after the task has finished. Otherwise it sets the prepare sync status to
        // false and calls doFloatingWindow(false).
        if (!isFinish()) {
            PrePareToolManager.prepareSynStatus(mTaskId, false);
            FloatingWindowHelper.getInstance().doFloatingWindow(false);
        }
    }

    @Override
    public void detach() {
        // Teardown: stop the countdown, release the volume receiver and the music player, cancel
        // the pending task send, run clear unless the listener already did, then remove the
        // listener before the base detach.
        isExitApp = false;
        if (signTimerTask != null) {
            signTimerTask.clearAll();
        }
        if (mVolumeChangeManager != null) {
            mVolumeChangeManager.unRegisterReceiver();
            mVolumeChangeManager.setVolumeChangeListener(null);
        }
        mVolumeChangeManager = null;
        if (mPlayMusicManager != null) {
            mPlayMusicManager.destroyVoice();
        }
        if (sendTaskRunnable != null) {
            Utils.sHandler.removeCallbacks(sendTaskRunnable);
        }
        if (!isClearLive) {
            clear();
        }
        ContextMessage.removeMessageListener(iMessageListener);
        CurrentSignHelper.getInstance().clear();
        super.detach();
    }

}
