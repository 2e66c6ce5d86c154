/*
 * Presenter for the student screen shown when a sign-in task arrives. It fetches the task details
 * through the model, which answers through getSignTaskSuccess or getSignTaskFailed, and passes the
 * result on to the view. It also plays or pauses the sign-in music for the stored sign type,
 * raises media and call volume when they fall below a set percentage, and reacts to headset
 * changes. It also reports call quality to the teacher over the socket and requests the voice
 * channel for the task. initMusic must run before the volume and music methods, because it creates
 * the two managers they use. getChannelId and startPlayOrPauseMusic read mTaskId and mSignType,
 * which are only set by getSignTask and its success callback.
 */
package com.xh.online_module.stu.sign.presenter.impl;

import android.content.Context;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.bean.ChannelBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.manager.VoiceChannelManager;
import com.xh.common.util.ToastUtils;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.common.bean.StuVolumeQuality;
import com.xh.online_module.stu.sign.model.IStuSignModel;
import com.xh.online_module.stu.sign.model.impl.StuSignModel;
import com.xh.online_module.stu.sign.presenter.IStuSignPresenter;
import com.xh.online_module.stu.sign.ui.IStuSignView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

/**
 * @Description 收到签到任务的提示界面Presenter
 */

public class StuSignPresenter extends XhBasePresenter<IStuSignView> implements IStuSignPresenter {

    private final String TAG = StuSignPresenter.class.getSimpleName();

    private IStuSignModel mIStuSignModel;       //签到任务信息获取model
    private PlayMusicManager mPlayMusicManager; //播放签到音乐
    private VolumeChangeManager mVolumeChangeManager; //音量调节，二者共用
    /**
     * Last quality sent to the teacher; it starts at 0, so a first report of 0 is skipped by the
     * equality check in sendQualityToTea.
     */
    private int mCurrentQuality; //存储当前状态

    private String mTaskId;
    private int mSignType;

    /**
     * Each flag limits the headset-driven volume raise to once per presenter: once for the
     * plugged-in case (60%) and once for the unplugged case (80%).
     */
    private boolean isAdjustHearVolume = false;
    private boolean isAdjustVolume = false;

    public StuSignPresenter() {
        // The model gets this presenter so it can call back getSignTaskSuccess or
        // getSignTaskFailed.
        mIStuSignModel = new StuSignModel(this);
    }

    @Override
    public void initMusic() {
        // The attached view must also be a Context, or these casts throw ClassCastException.
        mPlayMusicManager = new PlayMusicManager((Context) mView);

        mVolumeChangeManager = new VolumeChangeManager((Context) mView);

    }

    @Override
    public void addDeviceVolumeListener() {
        // The receiver registered here is unregistered in detach.
        mVolumeChangeManager.registerReceiver();
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void onCallVolumeChanged(int volume) {

            }

            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void headSetChanged(int status) {
                // Only status 1 counts as plugged in; every other value takes the unplugged
                // branch.
                if (status == 1) {
                    SingleBtnDialogHelper.getInstance().setTitle("")
                            .setMsgContent("监测到您耳机为插入状态")
                            .setSecButtonText("确定").setCallBackListener(null)
                            .show(true);
                    XHLog.d(TAG, "耳机状态插入");
                    // After the first plug-in event has raised the volume, later plug-in events
                    // only show the dialog and log, leaving the volume as it is.
                    if (!isAdjustHearVolume) {
                        setVolume(60);
                        isAdjustHearVolume = true;
                    }
                } else {
                    XHLog.d(TAG, "耳机状态拔出");
                    if (!isAdjustVolume) {
                        setVolume(80);
                        isAdjustVolume = true;
                    }
                }

            }
        });
    }

    /**
     * 设置通话音量
     */
    @Override
    public void setCallVolume() {
        int callMaxVolume = mVolumeChangeManager.getCallMaxVolume();//获取最大通话音量
        int callCurVolume = mVolumeChangeManager.getCallCurrentVolume(); //获取当前通话音量
        // Integer percentage, truncated. For example, 10 of 15 gives 66, which is below 70, so the
        // call volume becomes (int)(15 * 0.8) = 12.
        int callCurPercent = callCurVolume * 100 / callMaxVolume;
        int threshold = 70;//最小音量阈值百分比
        if (callCurPercent < threshold) {
            mVolumeChangeManager.setCallVolume((int) (callMaxVolume * 0.8f));

        }
    }

    /**
     * 当前媒体音量低于阈值百分比时，将其调至该百分比
     */
    @Override
    public void setVolume(int threshold) {
        int maxMediaVolume = mVolumeChangeManager.getMaxVolume(); //获取最大媒体音量
        int curVolume = mVolumeChangeManager.getCurrentVolume(); //获取当前媒体音量
        // Integer percentage, truncated. For example, with a maximum of 15 and a current value of
        // 8 the result is 53; with threshold 60 the volume is set to (int)(15 * 0.6) = 9, and the
        // toast is shown only when a change is made.
        int currentPercent = curVolume * 100 / maxMediaVolume;
        if (currentPercent < threshold) {
            ToastUtils.showShort("设置当前媒体音量为" + threshold + "%");
            mVolumeChangeManager.setVolumeValue((int) (maxMediaVolume * (threshold / 100.0f)));
        }
    }

    /**
     * 获取签到任务详情
     *
     * @param taskId 任务 id
     */
    @Override
    public void getSignTask(String taskId) {
        // Kept for getChannelId, which sends it with the channel request and logs it.
        mTaskId = taskId;
        // The progress dialog opened here is hidden by whichever of the two result callbacks the
        // model calls.
        CommonDialogHelper.getInstance().showProgress(false);
        String RoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentClassRoomDeskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean detailReqBean = new BaseTaskDetailReqBean(taskId,
                stuId, currentClassRoomDeskTopId, RoomId);
        mIStuSignModel.getSignTask(detailReqBean);

    }

    /**
     * 获取签到任务详情失败
     *
     * @param status
     * @param errorMsg
     */
    @Override
    public void getSignTaskFailed(int status, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (null != mView) {
            mView.getSignTaskFailed();
            // Status 431 gets the extra task-deleted view call on top of the general failure call;
            // the log and toast run even when no view is attached.
            if (status == 431) {
                mView.showTaskDeleted();
            }

        }
        String content = "获取签到任务失败! code: " + status + " msg: " + errorMsg;
        CustomLogHelper.logWithSave2Local(TAG, content);
        ToastUtils.showShort(content);
    }

    /**
     * 获取签到任务详情成功
     */
    @Override
    public void getSignTaskSuccess(SignStateInfo info) {
        CommonDialogHelper.getInstance().hideProgress();
        if (null != mView) {
            // The sign type is stored only while a view is attached; startPlayOrPauseMusic later
            // passes it to restartMusic.
            mSignType = info.getSignType();
            mView.showData(info);
        }
    }

    /**
     * 开始/暂停 签到音乐
     *
     * @param isPlaying true为开始播放
     */
    @Override
    public void startPlayOrPauseMusic(boolean isPlaying) {
        if (isPlaying)
            mPlayMusicManager.restartMusic(mSignType);
        else
            mPlayMusicManager.pauseMusic();
    }

    /**
     * 上传通话质量给老师
     *
     * @param quality
     */
    @Override
    public void sendQualityToTea(int quality) {
        //不等于之前的质量才上传
        if (quality == mCurrentQuality)
            return;
        // The quality message carries the student id from the classroom config and is addressed to
        // that config's teacher id.
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        StuVolumeQuality volumeQuality = new StuVolumeQuality(studentId, quality);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(volumeQuality);
        socketMessage.setMessageType(403);
        socketMessage.setMessageCreateOnline();
        CustomLogHelper.logWithSave2Local("StuSignPresenter", "通话质量发送给老师：" + socketMessage);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        // Updated only after sending, so the next identical quality value is dropped by the check
        // at the top.
        mCurrentQuality = quality;
    }

    /**
     * 获取声网频道id信息
     */
    @Override
    public void getChannelId() {
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        CommonDialogHelper.getInstance().showProgress(false);
        // mTaskId is null here unless getSignTask has already run.
        VoiceChannelManager.getInstance().getChannelId(classRoomId, mTaskId, new VoiceChannelManager.VoiceChannelCallback() {
            @Override
            public void onGetSuc(ChannelBean bean) {
                CommonDialogHelper.getInstance().hideProgress();
                String channelName = bean.getChannelId();
                CustomLogHelper.logWithSave2Local(TAG, "请求接口获取channelName: " + channelName + " mTaskId：" + mTaskId);
                if (null != mView) {
                    mView.startAgroa(channelName);
                }
            }

            @Override
            public void onGetFail(int status, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                CustomLogHelper.logWithSave2Local(TAG, "请求频道接口失败code: " + status + " msg: " + errorMsg + " mTaskId：" + mTaskId);
                if (null != mView) {
                    // On failure the view is still called, with an empty channel name, so it is
                    // given a name on both paths.
                    mView.startAgroa("");
                }
            }
        });
    }

    @Override
    public void detach() {
        // The receiver is unregistered and the listener cleared before the field is dropped, so no
        // headset callback reaches this presenter after detach.
        if (mVolumeChangeManager != null) {
            mVolumeChangeManager.unRegisterReceiver();
            mVolumeChangeManager.setVolumeChangeListener(null);
        }
        mVolumeChangeManager = null;
        if (mPlayMusicManager != null)
            mPlayMusicManager.destroyVoice();
        // The parent detach runs last, after the managers that used the view as their Context are
        // released.
        super.detach();
    }

}
