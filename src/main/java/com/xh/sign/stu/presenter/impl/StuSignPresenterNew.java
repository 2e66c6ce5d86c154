/*
 * Runs the student side of a classroom sign-in screen. init reads the task ids from the launching
 * Intent, tells the teacher the student is present and asks the model for the sign state; the
 * model answers through the getSignTask and doSign success and failure callbacks. The fetched
 * SignStateInfo is the shared state behind isFinish, isEndClass, isSigned and the counts, and a
 * missing state counts as finished. A ContextMessage listener, added in init and removed in
 * detach, handles app-wide actions for the matching parentTaskId: counts, music, restarts and
 * closing the page.
 */
package com.xh.sign.stu.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.stu.model.IStuSignModel;
import com.xh.sign.stu.model.impl.StuSignModel;
import com.xh.sign.stu.presenter.IStuSignPresenterNew;
import com.xh.sign.stu.ui.IStuSignViewNew;
import com.xh.sign.stu.ui.StuSignTimeEndDialog;
import com.xh.sign.tea.bean.SignState;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.helper.RemainTimerTask;
import com.xh.sign_module_new.R;
import com.xh.signtip.bean.TipSignBean;
import com.xh.ws.sockethelper.WsToastHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.TextUtil;

import java.util.Arrays;

public class StuSignPresenterNew extends XhBasePresenter<IStuSignViewNew> implements IStuSignPresenterNew {
    private final String TAG = StuSignPresenterNew.class.getSimpleName();

    /**
     * Created in init with the view as Context; while it is null, startPlayOrPauseMusic records
     * the requested state but plays nothing.
     */
    private PlayMusicManager mPlayMusicManager;
    /**
     * Read from the Intent; only SYSTEM_START_SIGN and SOCKET_SIGN make a successful fetch
     * broadcast "stu_refresh_sign_status".
     */
    private SynEnterManager.EnterSignType enterSignType;
    /**
     * mTaskId goes into the model requests; parentTaskId is what incoming messages, the local task
     * record and teacher messages are matched against.
     */
    protected String mTaskId;
    protected String parentTaskId;

    //设备音量监听类
    public VolumeChangeManager mVolumeChangeManager;
    /**
     * Defaults to true when the extra is absent; a matching "code_syn_start_sign" also sets it. It
     * decides whether disconnect and teacher-online messages act.
     */
    protected boolean isTeaActive;//老师是否已开启点名签到

    private int mSignType;
    /**
     * Last requested playback state; a request equal to it is ignored, so an initial request for
     * false does nothing.
     */
    private boolean isPlayMusic;
    /**
     * One-shot flags: the headphone-in raise to 60% and the headphone-out raise to 80% each happen
     * at most once per presenter.
     */
    private boolean isAdjustHearVolume = false;
    private boolean isAdjustVolume = false;
    /**
     * Mirrors the server's isMusicOpen == 1 and later follows the music start and pause messages.
     */
    private boolean musicOpen = false;
    private IStuSignModel mStuSignModel;


    /**
     * Blocks a second doSign while a request is in flight; both doSignSuccess and doSignFailed
     * clear it.
     */
    private boolean isSign = false;
    private boolean signOutSuccess = false;

    public boolean isSignOutSuccess() {
        return signOutSuccess;
    }

    public void setSignOutSuccess(boolean signOutSuccess) {
        this.signOutSuccess = signOutSuccess;
    }

    public boolean musicIsOpen() {
        return musicOpen;
    }

    public void setMusicOpen(boolean musicOpen) {
        this.musicOpen = musicOpen;
    }

    /**
     * A null state counts as finished, so handlers that check this ignore their action until the
     * first fetch succeeds.
     */
    public boolean isFinish() {
        return signStateResBean == null || signStateResBean.getIsFinish() == SignTaskState.FINISH.getCode();
    }

    /**
     * Sign type 3 takes the end-of-class paths: no close timer, and a refresh broadcast instead of
     * the count toast after signing.
     */
    public boolean isEndClass() {
        return signStateResBean == null || signStateResBean.getSignType() == 3;
    }

    /**
     * A super student always counts as signed, whatever the fetched state says.
     */
    public boolean isSigned() {
        if (SuperRoleConfig.isSuperStu()) {
            return true;
        }

        return signStateResBean == null || signStateResBean.getIsSign() == SignState.SIGNED_STATE.getCode();
    }

    public boolean isTeaActive() {
        return isTeaActive;
    }

    public void setTeaActive(boolean teaActive) {
        isTeaActive = teaActive;
    }

    /**
     * Set only by getSignTaskSuccess; doSignSuccess and the message listener then change its sign
     * flag and signed count in place.
     */
    private SignStateInfo signStateResBean;

    @Override
    public int getSignedNum() {
        // Returns 0 until the first fetch succeeds.
        if (signStateResBean != null) {
            return signStateResBean.getSignedStuCnt();
        }

        return 0;
    }

    @Override
    public int getTotalNum() {
        if (signStateResBean != null) {
            return signStateResBean.getClassroomStuCnt();
        }

        return 0;
    }

    public StuSignPresenterNew() {
        // The model gets this presenter so it can call the success and failure methods below.
        mStuSignModel = new StuSignModel(this);
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    /**
     * The ids and isTeaActive are read first because sendOnlineMsgToTea and getSignTask use them.
     * The music and volume managers are created before the fetch because its success path uses
     * both.
     */
    @Override
    public void init(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        parentTaskId = intent.getStringExtra("parent_task_id");
        isTeaActive = intent.getBooleanExtra("isTeaStartSignTask", true);

        HLog.d(TAG, "开启签到界面taskId: " + mTaskId + ",parentTaskId:" + parentTaskId);

        HLog.d(TAG, "isTeaStartSignTask=" + isTeaActive);
        enterSignType = (SynEnterManager.EnterSignType) intent.getSerializableExtra("enterSignType");

        SynRecoverHelper.setSynTaskId(parentTaskId);
        SynRecoverHelper.isPreEnterSync = false;

        // The view must also be a Context, or these casts throw ClassCastException.
        mPlayMusicManager = new PlayMusicManager((Context) mView);
        mVolumeChangeManager = new VolumeChangeManager((Context) mView, false);

        sendOnlineMsgToTea();
        getSignTask();

        ContextMessage.addMessageListener(messageListener);
    }

    @Override
    public void getSignTask() {
        // Shows the progress overlay that every success and failure callback hides. The retry
        // dialog calls this again with the same mTaskId.
        CommonDialogHelper.getInstance().showProgress(false);
        String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String deskId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int userId = StudentClassRoomConfig.getInstance().getStudentId();

        mStuSignModel.getSignTask(new BaseTaskDetailReqBean(mTaskId, userId, deskId, classroomId));
    }

    @Override
    public void getSignTaskFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            // Only code 431 gets the task-deleted dialog; any other code offers a retry. Nothing
            // is shown once the view is gone.
            if (code == 431) { //任务已经被删除
                showTaskDeleted();
            } else {
                showRetryDialog();
            }
        }
        HLog.d(TAG, "获取签到任务失败! code: " + code + " msg: " + msg);
    }

    @Override
    public void getSignTaskSuccess(SignStateInfo signStateResBean) {
        CommonDialogHelper.getInstance().hideProgress();
        this.signStateResBean = signStateResBean;
        setMusicOpen(signStateResBean.getIsMusicOpen() == 1);

        if (mView != null) {
            mView.setContent();

            /**
             * 正式转换状态特殊处理学生端状态，不把状态值置为finish状态
             */
            boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
            // Clearing the finish flag forces the setup below to run; the timer is still skipped
            // in this mode.
            if (isFormalToOne) {
                signStateResBean.setIsFinish(0);
            }

            // On a finished task, only setContent runs: no music, timer, broadcasts or volume
            // listener.
            if (!isFinish()) {//布局初始化，签到数，音乐等
                PrePareToolManager.prepareSynStatus(parentTaskId, true); //准备工具
                startPlayOrPauseMusic(musicIsOpen());
                ContextMessage.sendMsg("class_room_has_begun", "");

                //启动开始计时
                if (!isEndClass() && !isFormalToOne) {
                    // The server gives milliseconds; integer division turns 90500 into 90 seconds,
                    // and any value under 1000 gives 0, which shows the end dialog at once.
                    startFinishSignTimer(signStateResBean.getRemainTime() / 1000);//剩余时间
                }

                if (enterSignType == SynEnterManager.EnterSignType.SYSTEM_START_SIGN || enterSignType == SynEnterManager.EnterSignType.SOCKET_SIGN) {
                    ContextMessage.sendMsg("stu_refresh_sign_status", true);
                }

                addDeviceVolumeListener();
            }
        }
    }

    public void startPlayOrPauseMusic(boolean isPlayMusic) {
        if (this.isPlayMusic == isPlayMusic) {
            return;
        }
        // The flag is stored before the null check, so a call made before init still changes the
        // recorded state.
        this.isPlayMusic = isPlayMusic;
        if (mPlayMusicManager == null) {
            return;
        }

        if (isPlayMusic) {
            //开始播放
            mPlayMusicManager.restartMusic(mSignType);
        } else {
            //暂停播放
            mPlayMusicManager.pauseMusic();
        }
    }

    /**
     * 监听，调整设备不同状态下音量
     */
    public void addDeviceVolumeListener() {
        // Only headset changes are acted on; the general and call volume callbacks are empty.
        mVolumeChangeManager.registerReceiver();
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {

            }

            @Override
            public void onCallVolumeChanged(int volume) {

            }

            @Override
            public void headSetChanged(int state) {
                // Only state 1 is treated as plugged in; every other value takes the unplugged
                // branch. The notice dialog shows on each plug-in, but the volume is raised only
                // the first time.
                if (state == 1) {
                    //耳机插入
                    CommonDialogHelper.getInstance()
                            .setTitle("")
                            .setMsgContent("监测到您耳机为插入状态")
                            .setFirstButtonText("确定")
                            .setCallBackListener(null)
                            .showSingleDialog();

                    HLog.d(TAG, "耳机状态插入");
                    if (!isAdjustHearVolume) {
                        setVolume(60);
                        isAdjustHearVolume = true;
                    }
                } else {
                    HLog.d(TAG, "耳机状态拔出");

                    //有必要时适当调大音量,如果当前音量小于最大值80%
                    if (!isAdjustVolume) {
                        setVolume(80);
                        isAdjustVolume = true;
                    }
                }
            }
        });
    }

    //设置通话音量
    public void setCallVolume() {
        int maxVolume = mVolumeChangeManager.getCallMaxVolume();
        int curCallVolume = mVolumeChangeManager.getCallCurrentVolume();

        //当前通话音量低于最大值70%时调至80%
        if (curCallVolume * 100 / maxVolume < 70) {
            mVolumeChangeManager.setCallVolume((int) (maxVolume * 0.80F));
        }
    }

    //设置系统音量
    public void setVolume(int curVolume) {
        int maxVolume = mVolumeChangeManager.getMaxVolume();
        int curSysVolume = mVolumeChangeManager.getCurrentVolume(false);

        //是否有必要适当调大音量,如果当前音量小于最大值的指定百分比
        if (curSysVolume * 100 / maxVolume < curVolume) {
            ToastUtils.showShort("设置当前媒体音量为" + curVolume + "%");
            mVolumeChangeManager.setVolumeValue((int) (maxVolume * ((curVolume * 1f / 100))));

        }
    }


    /**
     * Kept so detach can call clearAll on it.
     */
    private RemainTimerTask signTimerTask;//定时关闭签到计时器

    //开启定时自动关闭签到的定时器
    private void startFinishSignTimer(long remainTime) {
        // The dialog shows when the callback reports a time of zero or less; a start value of zero
        // or less shows it immediately with no timer.
        if (remainTime > 0) {
            signTimerTask = new RemainTimerTask(remainTime, time -> {
                if (time <= 0) {
                    showSignEndView();//服务端签到结束时间已到
                }
            });
        } else {
            showSignEndView();//服务端签到结束时间已到
        }
    }

    private void showSignEndView() {
        //服务端签到结束时间已到
        if (mView != null) {
            // The dialog cannot be cancelled and is attached to the current activity's fragment
            // manager.
            StuSignTimeEndDialog dialog = new StuSignTimeEndDialog();
            dialog.setCancelable(false);
            dialog.show(AppManager.getAppManager().currentActivity().getSupportFragmentManager(), "StuSignTimeEndDialog");
        }
    }

    private void showTaskDeleted() {
        // Single-button dialog; its button closes the page with false.
        CommonDialogHelper.getInstance().setMsgContent(Utils.getString(R.string.task_has_delete))
                .setFirstButtonText(Utils.getString(R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (mView != null) {
                            mView.finishPage(false);
                        }

                    }

                    @Override
                    public void secButtonClick() {

                    }
                })
                .showSingleDialog(false);
    }


    private void showRetryDialog() {
        // The top activity must be a BaseActivity. Back and outside taps are disabled, so the
        // student must either retry, which calls getSignTask again, or cancel, which closes the
        // page.
        SafeConfirmDialog dialog = new SafeConfirmDialog((BaseActivity) ContextMessage.getTopActivity());
        dialog.setText("数据加载失败，请点击重试！");
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel("取消");
        dialog.setConfirm("重试");
        dialog.setCancelable(false);
        dialog.setBackAble(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... arg) {
                super.onConfirm(arg);
                getSignTask();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                if (mView != null) {
                    mView.finishPage(false);
                }
            }
        });
        dialog.toShow();
    }

    @Override
    public void doSign() {
        // Ignored while a previous request is still pending.
        if (isSign) {
            return;
        }

        isSign = true;
        CommonDialogHelper.getInstance().showProgress(false);
        String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String deskId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int userId = StudentClassRoomConfig.getInstance().getStudentId();
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        String userClassName = StudentClassRoomConfig.getInstance().getStuClassName();
        // Unlike getSignTask, this request also carries the nickname, the "student" role string
        // and the class name.
        mStuSignModel.doSign(new BaseTaskDetailReqBean(mTaskId, userId, classroomId, deskId, 0, "", "", nickName, "student", userClassName));
    }

    @Override
    public void doSignSuccess(int signedCount, String msg, boolean signOutSuccess) {
        this.signOutSuccess = signOutSuccess;
        // Assumes the state was loaded first; the sign flag is set before any branch so isSigned
        // reports true from here on.
        signStateResBean.setIsSign(SignState.SIGNED_STATE.getCode());
        isSign = false;

        StudentClassRoomConfig.getInstance().setSignOutTempStatus(false);
        StudentClassRoomConfig.getInstance().setSignOutSuccess(signOutSuccess);
        CommonDialogHelper.getInstance().hideProgress();
        // The local task record and the teacher message are updated before the mode check, so
        // every success path does both.
        updateCompletedUserIdList();//更新任务的已完成用户id
        sendSubmitSuccessToTea();

        //正式转非正式的选人扫描流程，要跳过提示语和刷新界面，直接跳转下一页面
        boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
        // This branch returns early, so the signed count is not stored and the sign view is not
        // refreshed. Outside end-of-class it asks for the next step; at end of class it reports
        // sign-out success and closes the page.
        if(isFormalToOne){
            if (!isEndClass()) {
                ContextMessage.sendMsg("action_next_scheme", "");
            } else {
                ContextMessage.sendMsg("action_sign_out_success_timing_class", "");
                if (mView != null) {
                    mView.finishPage(false);
                }
            }

            return;
        }

        // At end of class a refresh broadcast replaces the count toast.
        if (isEndClass()) {
            ContextMessage.sendMsg("action_refresh_class_and_task", true);
        } else {
            signSuccessToast(signedCount);
        }

        // Stores the count from the server before the view redraws it.
        signStateResBean.setSignedStuCnt(signedCount);
        if (mView != null) {
            //刷新签到UI
            mView.setSignNumView();
        }

        if (mView != null) {
            mView.onSignSuccess();
        }
    }

    /**
     * The custom toast view shows the count. The gravity is moved to the bottom for this toast,
     * then reset to top-center and the custom view is cleared so later ToastUtils toasts are not
     * affected.
     */
    private void signSuccessToast(int signedCount) {
        View view = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.layout_custom_sign_num, null);

        TextView tvNumView = view.findViewById(R.id.tv_num);
        tvNumView.setText(String.format(Utils.getString(R.string.format_sign_num), signedCount));

        //贴近底部，中心显示
        ToastUtils.setGravity(ToastUtils.bottomGravity, ToastUtils.xOffset, ToastUtils.yOffset);
        ToastUtils.showCustomShort(view);

        //还原为顶部居中显示
        ToastUtils.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ToastUtils.xOffset, ToastUtils.yOffset);
        ToastUtils.setView(null);
    }

    /**
     * 更新任务的已完成用户id
     */
    public void updateCompletedUserIdList() {
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(parentTaskId);// TaskDetail 保存的是全部信息
        if (taskDetail != null) {
            String completedUserIdListCache = taskDetail.getCompletedUserIdList();
            String completedUserId = String.valueOf(StudentClassRoomConfig.getInstance().getStudentId());
            if (TextUtils.isEmpty(completedUserIdListCache)) {
                completedUserIdListCache = "" + completedUserId;
            } else if (!Arrays.asList(completedUserIdListCache.split(",")).contains(completedUserId)) {
                completedUserIdListCache = completedUserIdListCache + "," + completedUserId;
            }
            taskDetail.setCompletedUserIdList(completedUserIdListCache);
            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
        }
    }

    public void sendSubmitSuccessToTea() {
        int teaId = StudentClassRoomConfig.getInstance().getTeacherId();
        NewUploadStuBean uploadStuBean = new NewUploadStuBean(parentTaskId, StudentClassRoomConfig.getInstance().getStudentId());
        // Message type 115 carries parentTaskId and the student id to the configured teacher id.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(SocketMessage.getInstance().setDataBean(uploadStuBean).setMessageType(115).setMessageCreateByWwz(), teaId);
    }

    @Override
    public void doSignFailed(int code, String msg) {
        // Clears the guard so the student can tap sign again after any failure.
        isSign = false;
        CommonDialogHelper.getInstance().hideProgress();
        if (code == 431) {
            //任务已经被删除
            if (mView != null) {
                showTaskDeleted();
            }
        } else if (code == 456 || code == 1543) {//456 签到已经结束
            //签到已经结束
            if (mView != null) {
                showSignFinish();
            }
        }
        HLog.d(TAG, "签到失败! code: " + code + " msg: " + msg);
    }

    private void showSignFinish() {
        // The single button closes the page with false; the text is HTML-styled markup.
        SingleBtnDialogHelper.getInstance()
                .setContentSize(24)
                .setMsgContent("<font color='#3A3A3A'>签到已结束</font>")
                .setSecButtonText("<font color='#666666'>我知道了</font>")
                .setCallBackListener(() -> ((IStuSignViewNew) mView).finishPage(false))
                .show(false);
    }

    private void sendOnlineMsgToTea() {
        // In auto or formal-to-one classes a broadcast replaces the direct socket message and
        // nothing is sent here. Otherwise a message of type 407 carries the student id to the
        // teacher.
        if (StudentClassRoomConfig.getInstance().isAutoClass() ||
                StudentClassRoomConfig.getInstance().isFormalToOne()) {
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
            return;
        }
        int sendStuId = StudentClassRoomConfig.getInstance().getStudentId();
        SocketMessage message = new SocketMessage();
        message.setDataBean(sendStuId);
        message.setMessageType(407);
        message.setMessageCreateOnline();

        HLog.d("StuSignPresenter", "通话质量发送给老师：" + message);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    @Override
    public void detach() {
        // Teardown stops the close timer, drops the volume receiver and listener, releases the
        // music and removes the message listener before the base detach.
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
        ContextMessage.removeMessageListener(messageListener);
        super.detach();
    }

    /**
     * Every task-specific action is checked against parentTaskId, not mTaskId. The data is cast
     * per action, so each sender must pass the type expected here.
     */
    private final ContextMessage.IMessageListener messageListener = (String action, Object data) -> {
        if (TextUtils.equals(action, "code_tea_finish_sign_task")) {   // 教师结束签到，退出
            String finishTaskId = (String) data;
            HLog.d(TAG, "教师结束签到，退出 finishTaskId: " + finishTaskId + " mTaskId: " + parentTaskId);
            // An empty local id never matches, and this path closes the page with true.
            if (!TextUtils.isEmpty(parentTaskId) && parentTaskId.equals(finishTaskId)) {
                ToastUtils.showShort("结束签到！");
                // 结束页面
                if (mView != null) {
                    mView.finishPage(true);
                }
            }
        } else if (TextUtil.equals(action, "teacher_outline_action")
                || TextUtil.equals(action, "update_student_noconnection_status")) {
            //教师掉线或学生自己掉线，退出
            boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
            // The page stays open when the teacher is inactive and the teacher went offline, when
            // the teacher is inactive in formal-to-one mode, or when the task is finished or not
            // yet loaded.
            if (!isTeaActive && TextUtils.equals(action, "teacher_outline_action")) return;
            if (!isTeaActive && isFormalToOne) return;
            if (isFinish()) return;
            WsToastHelper.getInstance().showToastStuUnConnect(action);
            HLog.d(TAG, "教师掉线、学生自己掉线，退出" + action);
            ToastUtils.showShort("结束签到！");

            // 结束页面
            if (mView != null) {
                mView.finishPage(false);
            }
        } else if (TextUtil.equals(action, "code_stu_report_sign_result_to_tea")) {
            //课程中的学生的报道信息
            StudentSignInfo studentSignInfo = GsonUtil.fromJson(StudentSignInfo.class, (String) data);
            LLog.d(TAG, "通道接受签到学生信息: " + data);
            if (isFinish()) {
                return;
            }
            if (studentSignInfo != null && signStateResBean != null) {
                signStateResBean.setSignedStuCnt(studentSignInfo.getSignedStuCnt());
                if (mView != null) {
                    mView.setSignNumView();
                }
            }
        } else if (TextUtil.equals(action, "code_syn_start_sign")) {
            //在老师开启同步的时候，收到老师的同步信息，自动开启签到
            SynchronousSignBean bean = (SynchronousSignBean) data;
            String taskId = bean.getTaskId();
            HLog.d(TAG, "已有mTaskId:" + parentTaskId + " 新taskId: " + taskId);
            //新taskId与已有taskId相同时，直接重新同步
            if (!TextUtils.isEmpty(taskId) && taskId.equals(parentTaskId)) {
                isTeaActive = true;
                updateMusicAndMsg(bean);
            } else {
                //新的taskId为空或与已有taskId不相同时，直接退出页面，重新开启同步页面
                if (mView != null) {
                    mView.restartPage();
                    ContextMessage.sendMsg("action_restart_sign_stu_activity", bean);

                }
            }
        } else if (TextUtil.equals(action, "action_code_set_play_music_start")) {
            String startTaskId = (String) data;
            // Start and pause follow the same pattern: for the matching task, update the flag, the
            // playback and the view animation.
            if (!TextUtils.isEmpty(startTaskId) && startTaskId.equals(parentTaskId)) {
                setMusicOpen(true);
                startPlayOrPauseMusic(true);
                if (mView != null) {
                    mView.startMusicAnim();
                }
            }
        } else if (TextUtil.equals(action, "action_code_set_play_music_pause")) {
            String startTaskId = (String) data;
            if (!TextUtils.isEmpty(startTaskId) && startTaskId.equals(parentTaskId)) {
                setMusicOpen(false);
                startPlayOrPauseMusic(false);
                if (mView != null) {
                    mView.pauseMusicAnim();
                }
            }
        } else if (TextUtil.equals(action, "teacher_online_action")) {
            //老师掉线后重新上线
            if (isTeaActive) {
                HLog.d(TAG, "StuUnFinishSignActivity 签到页面收到老师上线通知");
                if (mView != null) {
                    //重新进入进入一次签到界面
                    mView.restartPage();
                }
            }
        } else if (TextUtil.equals(action, "force_end_sign")) {
            // Only TipSignBean data is handled; the page closes with true on a matching id.
            if (data instanceof TipSignBean) {
                String forceEndTaskId = ((TipSignBean) (data)).getTaskId();
                HLog.d(TAG, "当前在签到页面:" +
                        "forceEndTaskId=" + forceEndTaskId +
                        " taskId=" + mTaskId);

                //如果id相同
                if (TextUtils.equals(parentTaskId, forceEndTaskId)) {
                    HLog.d(TAG, "当前签到任务被服务端强制结束");
                    ToastUtils.showShort("结束签到！");
                    if (mView != null) {
                        mView.finishPage(true);
                    }
                }
            }
        } else if (TextUtil.equals(action, "action_service_force_end_class")) {
            //服务端通知结束课堂
            boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
            // A server end-of-class only closes the page in formal-to-one mode.
            if (isFormalToOne && mView != null) {
                mView.finishPage(true);
            }
        } else if (TextUtil.equals(action, "code_send_enter_sign_to_stu")) {
            String reUpEnterSignTaskId = (String) data; //如果课堂已经存在，请求切班的时候，重新上传一次签到状态
            HLog.d(TAG, "当前在签到页面:" +
                    "reUpEnterSignTaskId=" + reUpEnterSignTaskId +
                    " taskId=" + parentTaskId);


            // Re-sends the presence message so the teacher gets the student id again.
            if (TextUtils.equals(reUpEnterSignTaskId, parentTaskId)) {
                //重新发一次学生ID，防止丢包
                sendOnlineMsgToTea();
            }
        }
    };

    /**
     * Unlike the play and pause actions, this updates the music state and playback but not the
     * view animation.
     */
    private void updateMusicAndMsg(SynchronousSignBean bean) {
        //更新音乐
        boolean musicOpen = bean.isPlay();
        setMusicOpen(musicOpen);
        startPlayOrPauseMusic(musicOpen);
    }

    @Override
    public void notifyShowFeedBackPage() {
        // The feedback request carries parentTaskId under the "taskId" key and is sent as a
        // broadcast, not started directly.
        Intent intent = new Intent();
        intent.putExtra("taskId", parentTaskId);
        intent.putExtra("taskName", "结束签到");
        ContextMessage.sendMsg("student_check_feed_back", intent);
    }
}
