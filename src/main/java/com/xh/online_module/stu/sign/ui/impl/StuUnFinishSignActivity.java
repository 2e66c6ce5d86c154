/*
 * Runs the student screen for a sign task that is not yet finished, on top of state kept by
 * BaseStuSignActivity such as mIsFinish, mIsSign, mTaskId and mRoomId. showData stores the server
 * state, then picks either the chat view or the sign tab fragment, and starts the voice channel
 * and volume listening while the task is unfinished. onMsgEvent reacts to app and socket actions:
 * it closes on teacher finish or disconnect, stores silence and greeting updates, restarts other
 * screens by exiting and re-sending the payload, toggles music, and feeds sign results to a popup
 * service. clear() undoes the floating window, the posted runnables, the voice listeners and the
 * live chat. mIsRestart makes sure clear() runs only once per exit path.
 */
package com.xh.online_module.stu.sign.ui.impl;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.log.ZhLog;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.tea.bean.SignState;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.xhcore.common.util.XHLog;

import java.util.Locale;

/**
 * 学生端未完成签到界面
 */
@Route(path = "/online/StuUnFinishSignActivity")
public class StuUnFinishSignActivity extends BaseStuSignActivity {

    /**
     * Becomes true only in exitActivity, after clear() has already run, so onDestroy skips a
     * second clear.
     */
    protected boolean mIsRestart = false;

    @Override
    public void initView() {
        super.initView();

        // The online notice goes to the teacher every time the view is initialized, before the
        // music setup.
        sendOnlineMsgToTea();
        presenter.initMusic();
    }

    @Override
    public void showData(SignStateInfo signStateResBean) {
        try {
            mMusicIv.setVisibility(View.VISIBLE);

            // The state is stored in fields before branching, because startAgroa, signSuccess and
            // onMsgEvent read mIsFinish and mIsSign later.
            mIsFinish = signStateResBean.getIsFinish();
            // The floating window is turned on here and turned off only in clear().
            FloatingWindowHelper.getInstance().doFloatingWindow(true);
            mIsSign = signStateResBean.getIsSign();
            CustomLogHelper.logWithSave2Local(TAG, "状态:isFinish  " + mIsFinish + " isSign: " + mIsSign);
            showMusicState(signStateResBean.getIsMusicOpen());
            this.signStateResBean = signStateResBean;

            CustomLogHelper.logWithSave2Local(TAG, "进入签到界面！mIsFinish: " + mIsFinish + " mIsSign: " + mIsSign);
            // Either a finished task or an already-signed student goes straight to chat. The
            // unfinished check below is separate, so a signed student in an unfinished task gets
            // both the chat view and live audio.
            if (mIsFinish == SignTaskState.FINISH.getCode() || mIsSign == SignState.SIGNED_STATE.getCode()) {
                //签到结束 或者已经签到成功 直接显示聊天界面
                showChatView(signStateResBean.getClassroomStuCnt(), signStateResBean.getSignedStuCnt());
                addStuChatFragment();
            } else {
                addSignTabFragment();
            }
            if (mIsFinish == SignTaskState.UN_FINISH.getCode()) {
                //未结束
                presenter.addDeviceVolumeListener();
                CustomLogHelper.logWithSave2Local(TAG, " 学生签到开启广播： roomId: " + mRoomId);
                startAgroa(mRoomId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            XHLog.d("xhhyj", e.getMessage());
        }
    }

    @Override
    public void startAgroa(String roomId) {
        mRoomId = roomId;
        CustomLogHelper.logWithSave2Local(TAG, "签到开启声网 taskId :" + mTaskId + " channelName: " + mRoomId);
        LiveManager.getInstance().startStuLiveChat(roomId);
        addVolumeListener();

        // Quality reporting starts here only for a student who has already signed. Otherwise it is
        // added by doJumpStuChatActivity after signing.
        if (mIsSign == SignState.SIGNED_STATE.getCode()) {
            addAudioQualityListener();
        }
    }

    //设置音乐状态
    private void showMusicState(int openMusicStatus) {
        //1：开启音乐
        if (openMusicStatus == 1) {
            //开启动画
            //音乐播放
            mMusicIv.postDelayed(mRunnableAnim, 800);
            // Both runnables fire after 800 ms, and only when the music flag is 1. clear() removes
            // them if the screen exits first.
            mMusicIv.postDelayed(playMusicRunnable, 800);
        }
        // The head layout is hidden and the dark volume wave is shown whatever the music state is.
        mHeadLayout.setVisibility(View.INVISIBLE);
        mVolumeWaveView.setPaintColor("#333333");
        mVolumeWaveView.setVisibility(View.VISIBLE);
    }

    /**
     * Kept as a field so that clear() can remove this exact instance from mMusicIv's queue.
     */
    protected Runnable playMusicRunnable = () -> {
        //播放音乐
        presenter.startPlayOrPauseMusic(true);
    };

    /**
     * The voice listeners are fields so that clear() can remove the same instances.
     */
    private final AgoraStuVoiceChatManager.AudioQualityListener audioQualityListener = quality -> presenter.sendQualityToTea(quality);
    private final AgoraStuVoiceChatManager.AudioVolumeListener audioVolumeListener = this::showVolumeWave;

    //添加音质监听
    private void addAudioQualityListener() {
        AgoraStuVoiceChatManager.getInstance().addAudioQualityListener(audioQualityListener);
    }

    /**
     * Kept as a field for the same reason; it is posted by timeCountDown and removed in clear().
     */
    protected Runnable mRunnable = this::doJumpStuChatActivity;

    /**
     * Runs 2000 ms after checkVolume. It marks the student as signed, starts quality reporting to
     * the teacher, and swaps in the chat fragment.
     */
    private void doJumpStuChatActivity() {
        //没有检测到声音，显示聊天view
        addAudioQualityListener();
        signSuccess();
        addStuChatFragment();
    }

    @Override
    public void checkVolume() {
        // For example, StuSignTabFragment reports success, calls checkVolume, and 2 s later this
        // activity moves to the chat view unless clear() removed the pending runnable first.
        super.checkVolume();
        timeCountDown();
    }

    protected void timeCountDown() {
        //检测不到声音开始倒计时
        mPopupSignLinearLayout.postDelayed(mRunnable, 2000);
    }

    /**
     * 添加音频监听
     */
    private void addVolumeListener() {
        AgoraStuVoiceChatManager.getInstance().addAudioVolumeListener(audioVolumeListener);
    }

    private void showVolumeWave(int volume) {
        if (mVolumeWaveView != null) {
            mVolumeWaveView.drawVolume(volume);
        }
    }

    /**
     * 学生上线 通知教师
     */
    private void sendOnlineMsgToTea() {
        // The payload is just the student id, sent under message type 407 to the configured
        // teacher id.
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(studentId);
        socketMessage.setMessageType(407);
        socketMessage.setMessageCreateOnline();

        CustomLogHelper.logWithSave2Local("StuSignPresenter", "通话质量发送给老师：" + socketMessage);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onMsgEvent(String action, Object dataBean) {
        // The base class handles each action first; the switch below adds this screen's own
        // reactions.
        super.onMsgEvent(action, dataBean);

        try {
            switch (action) {
                case "code_tea_finish_sign_task":
                    String finish = (String) dataBean;
                    // A finish message for another task id is ignored.
                    if (!TextUtils.isEmpty(mTaskId) && mTaskId.equals(finish)) {
                        CustomLogHelper.logWithSave2Local(TAG, "教师结束签到，退出");

                        ToastUtils.showShort("结束签到！");
                        finish();
                        return;
                    }
                    break;
                case "update_student_noconnection_status": //自己掉线
                case "teacher_outline_action": //老师掉线
                    // Disconnects close the screen only while the task is unfinished; a finished
                    // task keeps the chat open.
                    if (mIsFinish == SignTaskState.UN_FINISH.getCode()) {
                        CustomLogHelper.logWithSave2Local(TAG, "教师掉线、学生自己掉线，退出" + action);
                        ToastUtils.showShort("结束签到！");
                        finish();
                        return;
                    }
                    break;

                case "code_tea_silent":
                    // Silence and greeting changes are only stored on the state bean, and they are
                    // dropped if showData has not run yet.
                    if (signStateResBean != null) {
                        signStateResBean.setIsSilent(1);
                    }
                    break;
                case "code_tea_silent_off":
                    if (signStateResBean != null) {
                        signStateResBean.setIsSilent(0);
                    }
                    break;

                case "code_tea_update_greetion":
                    if (signStateResBean != null) {
                        signStateResBean.setGreeting((String) dataBean);
                    }
                    break;

                case "agora_dis_connect_action":
                    // exitActivity is used here instead of a plain finish, so cleanup happens at
                    // once and onDestroy does not repeat it.
                    exitActivity();
                    break;
                case "teacher_online_action":
                    ZhLog.operLogToSave("BaseStuSignActivity 非PPT页面学生端同步收到老师上线通知");
                    exitActivity();
                    break;

                case "code_stu_report_sign_result_to_tea":
                    String data = (String) dataBean;
                    StudentSignInfo studentSignInfo = GsonUtil.fromJson(StudentSignInfo.class, data);
                    handStuSignMsg(studentSignInfo);
                    break;
                case "action_code_teacher_start_syn_activity":
                    // The screen exits first, then the same payload is re-sent under a restart
                    // action for the screen that takes over.
                    exitActivity();
                    ContextMessage.sendMsg("action_code_stu_restart_syn_activity", dataBean);
                    break;
                case "action_socket_ppt_sync":
                    exitActivity();
                    ContextMessage.sendMsg("action_syn_restart_stu_ppt_activity", dataBean);
                    break;
                case "code_syn_start_sign":
                    SynchronousSignBean synchronousSignBean = (SynchronousSignBean) dataBean;
                    String roomId = synchronousSignBean.getRoomId();
                    String syn_taskId = synchronousSignBean.getTaskId();
                    // The room and task ids are only logged; the whole bean is forwarded
                    // unchanged.
                    XHLog.d("wwww", "mRoomId: " + mRoomId + " roomId: " + roomId + " mTaskId:" + mTaskId + " taskId: " + syn_taskId);
                    exitActivity();
                    ContextMessage.sendMsg("action_restart_sign_stu_activity", synchronousSignBean);
                    break;
                case "action_code_set_play_music_start":
                    String music = (String) dataBean;
                    // Music commands act only when their payload equals the current task id.
                    if (!TextUtils.isEmpty(music) && music.equals(mTaskId)) {
                        //播放音乐
                        presenter.startPlayOrPauseMusic(true);
                        startAnim();
                    }
                    break;
                case "action_code_set_play_music_pause":
                    String music_pause = (String) dataBean;
                    if (!TextUtils.isEmpty(music_pause) && music_pause.equals(mTaskId)) {
                        //暂停播放
                        presenter.startPlayOrPauseMusic(false);
                        //暂停旋转
                        if (mObjectAnimator != null) {
                            // pause() keeps the current angle, but a later startAnim calls
                            // start(), which begins again from 0 degrees.
                            mObjectAnimator.pause();
                        }
                    }
                    break;
                case "send_studentSignInfo_msg_info_from_service":
                    // Sign info delivered back from the popup service is added as an item to the
                    // popup list.
                    StudentSignInfo studentSignInfo1 = (StudentSignInfo) dataBean;
                    if (mPopupSignLinearLayout != null) {
                        mPopupSignLinearLayout.addItem(studentSignInfo1);
                    }
                    break;
                case "Action_close_stu_sign_activity":
                    CustomLogHelper.logWithSave2Local(TAG, "接受onMsgEvent消息，关闭当前界面释放音频资源！");
                    // Plain finish: mIsRestart stays false, so onDestroy performs the clear.
                    finish();
                    break;
            }
        } catch (Exception e) {
            // Exceptions here, such as a failed cast of dataBean, are logged and the message is
            // dropped.
            e.printStackTrace();
            XHLog.d(TAG, "接受消息异常！");
        }
    }

    @Override
    public void signSuccess() {
        // mIsSign is updated so a later startAgroa call also adds the quality listener.
        mIsSign = SignState.SIGNED_STATE.getCode();
        mStuStartBgIv.setVisibility(View.GONE);
        mStuStartBgIv.setVisibility(View.GONE);
        mVolumeWaveView.setPaintColor("#ffffff");
    }

    protected Runnable mRunnableAnim = this::startAnim;

    protected void startAnim() {
        // The animator is built once and reused: a linear 0 to 360 degree turn every 1000 ms,
        // repeating forever.
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mMusicIv, "rotation", 0, 360);
            //设置属性动画匀速播放
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            //设置动画的播放模式
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            //设置动画是否重复播放动画和播放动画的次数
            //设置动画循环播放次数  ValueAnimator.INFINITE无限播放
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }
        mObjectAnimator.start();
    }

    private void handStuSignMsg(StudentSignInfo studentSignInfo) {
        //自动签到信息
        if (studentSignInfo != null && mIsFinish != SignTaskState.FINISH.getCode()) {
            int signedStuCnt = studentSignInfo.getSignedStuCnt();
            int classroomStuCnt = studentSignInfo.getClassroomStuCnt();

            // The count is capped at the class size: for 31 signed of 30, the text shows "30/30人".
            if (signedStuCnt >= classroomStuCnt) {
                signedStuCnt = classroomStuCnt;
            }
            mSignNumTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "<font color='#ffffff' font-size='20dp'>%d/%d</font>人", signedStuCnt, classroomStuCnt)));
            // Type 0 is set on the info before it is handed to the popup service.
            studentSignInfo.setType(0);
            startSignChatService(studentSignInfo);
        }
    }

    public void stopChatService() {
        try {
            Intent serviceIntent = new Intent();
            // The stop intent uses the same action and package as startSignChatService, so it
            // targets the same service.
            serviceIntent.setAction("MsgPopIntentService");
            serviceIntent.setPackage(Utils.getContext().getPackageName());
            Utils.getContext().stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSignChatService(StudentSignInfo studentSignInfo) {

        Intent serviceIntent = new Intent();
        serviceIntent.putExtra("studentSignInfo", studentSignInfo);
        serviceIntent.setAction("MsgPopIntentService");
        serviceIntent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(serviceIntent);

    }

    protected void exitActivity() {
        // Cleanup runs before the flag is set and finish is called, so onDestroy sees mIsRestart
        // as true and skips clear.
        clear();
        mIsRestart = true;
        finish();
    }

    private void clear() {
        FloatingWindowHelper.getInstance().doFloatingWindow(false);
        if (mMusicIv != null) {
            mMusicIv.clearAnimation();
            mMusicIv.removeCallbacks(mRunnableAnim);
            mMusicIv.removeCallbacks(playMusicRunnable);
        }
        if (mPopupSignLinearLayout != null) {
            mPopupSignLinearLayout.removeCallbacks(mRunnable);
        }
        AgoraStuVoiceChatManager.getInstance().removeAudioQualityListener(audioQualityListener);
        AgoraStuVoiceChatManager.getInstance().removeAudioVolumeListener(audioVolumeListener);
        // The live chat is cleared only when a room id was set, that is, after showData or
        // startAgroa has run.
        if (!TextUtils.isEmpty(mRoomId)) {
            LiveManager.getInstance().clear();
        }
    }

    @Override
    protected void onDestroy() {
        // On every destroy, the popup service is stopped and the student sync status is reset,
        // whichever exit path was taken.
        super.onDestroy();
        stopChatService();
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        if (!mIsRestart) {
            clear();
        }
    }
}
