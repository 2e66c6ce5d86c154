/*
 * Runs the teacher's side of a sign-in task. It requests the task detail from the model. When the
 * task is still unfinished, it either starts the voice broadcast first or goes straight to music
 * and the start messages for students. The success and failure methods handle the results of the
 * model requests made here: they hide progress, update the view and broadcast socket messages.
 * mTaskId, mIsFinish, mSignType and isPlay are shared state set by earlier calls. initMusic must
 * run before any path that plays music or watches volume, because the managers are created only
 * there.
 */
package com.xh.online_module.tea.sign.presenter.impl;

import android.content.Context;

import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.manager.VoiceChannelManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.online_module.tea.sign.bean.SignStuListResBean;
import com.xh.online_module.tea.sign.bean.SignTaskState;
import com.xh.online_module.tea.sign.model.ITeaSignModel;
import com.xh.online_module.tea.sign.model.impl.TeaSignModel;
import com.xh.online_module.tea.sign.presenter.ITeaSignPresenter;
import com.xh.online_module.tea.sign.ui.ITeaSignView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import org.jetbrains.annotations.NotNull;

public class TeaSignPresenter extends XhBasePresenter<ITeaSignView> implements ITeaSignPresenter {

    private final String TAG = TeaSignPresenter.class.getSimpleName();


    private PlayMusicManager mPlayMusicManager;
    private VolumeChangeManager mVolumeChangeManager;
    /**
     * Starts true so music is allowed before any detail arrives. getSignTaskSuccess and
     * setMusicSuccess overwrite it.
     */
    private boolean isPlay = true;
    private ITeaSignModel mITeaSignModel;
    private String mTaskId;
    /**
     * Finish code from the task detail, compared with SignTaskState codes. It stays 0 until the
     * first successful detail response.
     */
    private int mIsFinish;
    /**
     * Sign type from the task detail, passed to the music manager when music starts or restarts.
     */
    private int mSignType;

    public TeaSignPresenter() {
        // The model is given this presenter so its results can come back through the callback
        // methods below.
        mITeaSignModel = new TeaSignModel(this);
    }

    @Override
    public void initMusic() {
        // The attached view is cast to Context, so it must be a Context or the cast throws
        // ClassCastException.
        mPlayMusicManager = new PlayMusicManager((Context) mView);
        mVolumeChangeManager = new VolumeChangeManager((Context) mView);
    }

    @Override
    public void getSignTaskInfo(String taskId) {
        // Stored before the request because getSignTask and every later socket message read
        // mTaskId.
        mTaskId = taskId;
        getSignTask();
    }

    private void checkLiveStart() {
        // Both outcomes continue with playMusicAndSendMsg, so a failed voice start only logs and
        // shows a toast; students still get the start message.
        LiveManager.getInstance().startTeaLiveChat(new LiveManager.LiveChatListener() {
            @Override
            public void onStartSuccess() {
                CustomLogHelper.logWithSave2Local(TAG, "签到中语音开启成功 checkLiveStart() mTaskId: " + mTaskId);
                playMusicAndSendMsg();
            }

            @Override
            public void onStartFailedContinue() {
                CustomLogHelper.logWithSave2Local(TAG, "签到中语音开启失败 checkLiveStart() mTaskId: " + mTaskId);
                ToastUtils.showShort("开启语音通道失败!");
                playMusicAndSendMsg();
            }
        });
    }

    private void updateChannelId() {
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String channelName = AgoraTeaVoiceChatManager.getInstance().getChannelName();

        // Reports task id, classroom id and the Agora channel name. Success and failure both
        // continue to playMusicAndSendMsg.
        VoiceChannelManager.getInstance().updateChannelId(mTaskId, classRoomId, channelName, new VoiceChannelManager.VoiceUpdateCallback() {
            @Override
            public void onSuccess() {
                CustomLogHelper.logWithSave2Local(TAG, "上报通道信息成功！channelName: " + channelName + " taskId: " + mTaskId);
                playMusicAndSendMsg();
            }

            @Override
            public void onFailed(int code, String msg) {
                CustomLogHelper.logWithSave2Local(TAG, "上报通道信息失败！channelName: " + channelName + " taskId: " + mTaskId);
                playMusicAndSendMsg();
            }
        });
    }

    private void playMusic() {
        // Music plays only while the task is unfinished and music is enabled. For example,
        // isMusicOpen 0 makes isPlay false, so nothing plays, but the messages in
        // playMusicAndSendMsg are still sent.
        if (mIsFinish == SignTaskState.UN_FINISH.getCode() && isPlay) {
            mPlayMusicManager.startPlayMusic(mSignType);
        }
    }

    private void getSignTask() {
        // Shown without cancel; getSignTaskSuccess and getSignTaskFailed both hide it.
        CommonDialogHelper.getInstance().showProgress(false);
        String selectedDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        // Teacher id is read from shared preferences under "teacher_userId"; the same lookup is
        // repeated in finishSign and getSocketMessage.
        int teacherUserId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(mTaskId, teacherUserId, selectedDesktopId, classRoomId);
        mITeaSignModel.getSignTaskDetail(baseTaskDetailReqBean);
    }

    @Override
    public void getSignTaskFailed(int code, String msg, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        // The view may already be detached when the response arrives, so each view call is
        // guarded.
        if (mView != null) {
            mView.getSignTaskFailed();
        }
        CustomLogHelper.logWithSave2Local(TAG, "获取签到学生失败: code： " + code + " msg: " + msg);
        ToastUtils.showShort("获取签到学生失败: code： " + code + " msg: " + msg);
    }

    @Override
    public void getSignTaskSuccess(SignStuListResBean signStuListResBean) {
        try {
            CommonDialogHelper.getInstance().hideProgress();
            // On a null result the progress is already hidden, so the screen just shows nothing
            // new and no audio or messages start.
            if (signStuListResBean == null) {
                CustomLogHelper.logWithSave2Local(TAG, "getSignTaskSuccess() stuListResBean为空!");
                return;
            }

            mIsFinish = signStuListResBean.getIsFinish();
            mSignType = signStuListResBean.getSignType();
            int isOneClickSign = signStuListResBean.getIsSilent();
            // This local int shadows the field. The raw value goes to the view, and the field
            // becomes true only when it equals 1.
            int isPlay = signStuListResBean.getIsMusicOpen();
            this.isPlay = isPlay == 1;

            String signTypeName = signStuListResBean.getSignTypeName();
            if (mView != null) {
                mView.showTitle(signTypeName, mIsFinish, isOneClickSign, isPlay);
                mView.showStuInfo(signStuListResBean);
            }

            boolean classRoomBroadCastStatus = ClassRoomConfig.getInstance().getClassRoomBroadCastStatus();

            // A finished task is only displayed: no voice, music or start messages.
            if (mIsFinish == SignTaskState.UN_FINISH.getCode()) {
                //广播是否开启 开启则进  否则只播放及开启音乐
                if (classRoomBroadCastStatus) {
                    CustomLogHelper.logWithSave2Local(TAG, "开始语音广播 taskId: " + mTaskId);
                    // With broadcast on, the start message waits for the live-chat callback.
                    // getSocketMessage then adds the live room id to the message.
                    checkLiveStart();
                    addVolumeListener();
                    addDeviceVolumeListener();
                } else {
                    playMusicAndSendMsg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHLog.d("xhhyj", e.getMessage());
        }
    }

    private void playMusicAndSendMsg() {
        // Order: local music, the 400 start message to all students, then the view sends the task
        // detail to students.
        playMusic();
        sendStartSignMsg();
        sendTaskDetailToStu();
    }

    private void addDeviceVolumeListener() {
        // The receiver is registered before the listener is set. Only headset status 1 reacts,
        // with a one-button notice; volume callbacks do nothing.
        mVolumeChangeManager.registerReceiver();
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {

            }

            @Override
            public void onCallVolumeChanged(int volume) {

            }

            @Override
            public void headSetChanged(int status) {
                if (status == 1) {
                    SingleBtnDialogHelper.getInstance().setTitle("").setMsgContent("监测到您耳机为插入状态").setSecButtonText("确定")
                            .setCallBackListener(null).show(true);
                }
            }
        });
    }

    private void sendTaskDetailToStu() {
        if (mView != null) {
            mView.sendTaskDetailToStu();
        }
    }

    //发送设置发言消息
    @Override
    public void setSpeak(String taskId, boolean isSilent) {
        // The request is built from the stored mTaskId.
        mITeaSignModel.setSpeak(isSilent, mTaskId);
    }

    @Override
    public void setSpeakSuc(boolean isSilent) {
        // With no attached view, neither the toast nor the socket message is sent.
        if (mView != null) {
            if (isSilent) {
                mView.showToast("已关闭发言");
                sendSilentMsg();
            } else {
                mView.showToast("已开启发言");
                sendSilentOffMsg();
            }
        }
    }



    /**
     * Sends type 404 with the task id to every student, then posts the local "code_tea_silent"
     * event.
     */
    private void sendSilentMsg() {
        SocketMessage silentMessage = new SocketMessage();
        silentMessage.setDataBean(mTaskId);
        silentMessage.setMessageType(404);
        silentMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(silentMessage);
        ContextMessage.sendMsg("code_tea_silent", null);
    }

    /**
     * The counterpart of sendSilentMsg: type 405 and the local "code_tea_silent_off" event.
     */
    private void sendSilentOffMsg() {
        SocketMessage silentOffMessage = new SocketMessage();
        silentOffMessage.setDataBean(mTaskId);
        silentOffMessage.setMessageType(405);
        silentOffMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(silentOffMessage);
        ContextMessage.sendMsg("code_tea_silent_off", null);
    }

    @Override
    public void setPlayMusicEnable(String taskId, boolean enable) {
        // The id is stored so the message built in setMusicSuccess carries the same task.
        this.mTaskId = taskId;
        mITeaSignModel.setMusicPlayOrPaused(taskId, enable);
    }

    @Override
    public void setMusicSuccess(boolean enable) {
        // The field is updated first so that a later playMusic call honours the new choice.
        this.isPlay = enable;
        startPlayOrPauseMusic(enable);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        // Enabling sends 409 and disabling sends 408, with the task id as data.
        socketMessage.setMessageType(enable ? 409 : 408);
        socketMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    public void setMusicFailed(boolean enable, int code, String msg) {
        if (mView != null) {
            // The requested value is passed back to the view; with no view attached, nothing is
            // reset or shown.
            mView.resetMusicState(enable);
            ToastUtils.showShort("设置失败!code : " + code + " msg: " + msg);
        }
    }

    private void startPlayOrPauseMusic(boolean enable) {
        // For a finished task no audio is touched, but setMusicSuccess still broadcasts the
        // 408/409 message.
        if (mIsFinish == SignTaskState.FINISH.getCode()) {
            return;
        }

        if (enable) {
            mPlayMusicManager.restartMusic(mSignType);
        } else {
            mPlayMusicManager.pauseMusic();
        }
    }

    @Override
    public void setSpeakFail(int code, String msg, String errorMsg) {
        if (mView != null) {
            // On failure the view is told to redo its speak state; there is no socket message in
            // this path.
            mView.setSpeak();
            ToastUtils.showShort("设置失败!code : " + code + " msg: " + msg);
        }
    }

    private void addVolumeListener() {
        // Volume levels from the voice channel are forwarded to the wave display and dropped once
        // the view is detached.
        AgoraTeaVoiceChatManager.getInstance().addAudioVolumeListener((volume) -> {
            if (mView != null) {
                mView.showVolumeWave(volume);
            }
        });
    }

    @Override
    public void finishSign(String taskId) {
        CommonDialogHelper.getInstance().showProgress(false);
        String selectedDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherUserId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        // Built from the taskId argument, while sendFinishMsg later uses mTaskId, so both refer to
        // one task only when the same id was stored earlier.
        BaseTaskDetailReqBean baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teacherUserId, selectedDesktopId, classRoomId);
        mITeaSignModel.finishSignTask(baseTaskDetailReqBean);
    }

    @Override
    public void finishSuccess() {
        CommonDialogHelper.getInstance().hideProgress();
        // Students get the 402 finish message before the view closes the task.
        sendFinishMsg();
        if (mView != null) {
            mView.finishTask();
        }
    }

    @Override
    public void finishFailed(int code, String msg, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        CustomLogHelper.logWithSave2Local(TAG, "结束失败!code : " + code + " msg: " + msg);
        ToastUtils.showShort("结束失败!code : " + code + " msg: " + msg);
    }

    private void sendFinishMsg() {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(402);
        socketMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @Override
    public void sendSignRecoverModeMsgToStu(int studentUserId, boolean isStart) {
        // Same 400 payload as the start broadcast, but addressed to one student with the caller's
        // isStart flag.
        SocketMessage socketMessage = getSocketMessage(isStart);
        CustomLogHelper.logWithSave2Local(TAG, "发送的消息给单个学生：" + socketMessage + "学生id ： " + studentUserId);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, studentUserId);
    }

    private void sendStartSignMsg() {
        SocketMessage socketMessage = getSocketMessage(true);
        CustomLogHelper.logWithSave2Local(TAG, "发送的消息：" + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    @NotNull
    private SocketMessage getSocketMessage(boolean isStart) {
        String selectedDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherUserId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        SocketMessage socketMessage = new SocketMessage();
        // The payload carries task, desktop, classroom, teacher id and start flag; the room id is
        // added only while classroom broadcast is on.
        SynchronousSignBean synchronousSignBean = new SynchronousSignBean(mTaskId, selectedDesktopId, classRoomId, teacherUserId, isStart);
        boolean classRoomBroadCastStatus = ClassRoomConfig.getInstance().getClassRoomBroadCastStatus();
        if (classRoomBroadCastStatus) {
            synchronousSignBean.setRoomId(LiveManager.getInstance().getRoomId());
        }
        socketMessage.setDataBean(synchronousSignBean);
        socketMessage.setMessageType(400);
        socketMessage.setMessageCreateOnline();
        return socketMessage;
    }

    @Override
    public void detach() {
        // Null check because initMusic may never have run. The listener is cleared so receiver
        // callbacks stop reaching this presenter.
        if (mVolumeChangeManager != null) {
            mVolumeChangeManager.unRegisterReceiver();
            mVolumeChangeManager.setVolumeChangeListener(null);
        }
        mVolumeChangeManager = null;
        if (mPlayMusicManager != null) {
            mPlayMusicManager.destroyVoice();
        }
        // Called last, after the receiver and the music player are released.
        super.detach();
    }
}
