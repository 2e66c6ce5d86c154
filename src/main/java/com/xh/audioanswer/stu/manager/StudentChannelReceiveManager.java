/*
 * Routes student-side audio-answer events to one UI callback object. A lazily created singleton
 * registers three listeners in init: one for local download-finished broadcasts, one for socket
 * messages from the teacher, and one for sync-status changes. clearAll removes them again. Socket
 * messages are dispatched by numeric type to methods of the callback set through
 * setAudioMessageListener, and every dispatch is skipped while no callback is set. When sync is
 * off, both the sync listener and the socket handler close the audio layout instead of
 * dispatching.
 */
package com.xh.audioanswer.stu.manager;

import android.text.TextUtils;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;

public class StudentChannelReceiveManager {
    private static final String TAG = "StudentChannelReceiveManager";
    private static StudentChannelReceiveManager instance;

    private IAudioMessageListener mAudioMessageListener;

    private StudentChannelReceiveManager() {
    }

    /**
     * Built on the first call; every later call returns that same instance.
     */
    public static StudentChannelReceiveManager getInstance() {
        if (instance == null) {
            instance = new StudentChannelReceiveManager();
        }
        return instance;
    }

    /**
     * Registers the three listener fields. clearAll removes these same field objects, so the
     * fields must not be reassigned between init and clearAll.
     */
    public void init() {
        //注册接口
        ContextMessage.addMessageListener(mMessageListener);
        //注册接口
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        //注册接口
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);

    }

    public void clearAll() {
        //注销接口
        ContextMessage.removeMessageListener(mMessageListener);
        // Dropping the callback means the static singleton no longer holds the UI after teardown.
        // After a later init, setAudioMessageListener must be called again or every event is
        // ignored.
        mAudioMessageListener = null;
        //注销接口
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        //注销接口
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }

    /**
     * 答案下载完成的消息监听
     */

    private ContextMessage.IMessageListener mMessageListener = (action, data) -> {
        // Other actions are ignored. data is cast without a type check, so a different payload
        // under this action would throw ClassCastException.
        if (TextUtils.equals(action, "action_down_audio_answer_success")) {
            LLog.d(TAG, "答案下载完成: ");
            AudioAnswerDownloadBean audioAnswerDownloadIntentBean = (AudioAnswerDownloadBean) data;
            if (audioAnswerDownloadIntentBean != null) {
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.onDownloadSuccess(audioAnswerDownloadIntentBean);
                }
            } else {
                // Reached only when data is null. Unlike the socket cases, this toast is not
                // posted through ViewHandler.runOnMain.
                HLog.d(TAG, "答案下载完成,数据错误");
                ToastUtils.showShort("数据错误");
            }

        }

    };

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            // Only the switch to not-synced acts, and true does nothing. The layout is reopened
            // only by socket messages 1000, 1004 or 1005.
            if (!isSync) {
                HLog.d(TAG, "OnSyncStatusListener: 关闭页面");
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.closeAudioLayout();
                }
            }
        }
    };

    private MessageHelperFromSimpleTeacher.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        // While not synced, every message of any type closes the layout and returns false, so it
        // counts as unhandled.
        if (!SynRecoverHelper.isSynStatus()) {
            if (mAudioMessageListener != null) {
                mAudioMessageListener.closeAudioLayout();
            }
            return false;
        }
        // Returning true marks a message as consumed, even when parsing fails. Types not listed
        // fall through to the final false.
        switch (socketMessage.getType()) {
            case 1000:
                // The raw data string is used directly as the audio answer id, with no restore
                // data and answer permission granted.
                if (mAudioMessageListener != null) mAudioMessageListener.openAudioLayout(socketMessage.getData(), null, true);
                HLog.d(TAG, "开启音答: " + socketMessage.getData());
                ViewHandler.runOnMain(() -> ToastUtils.showShort("音答开启"));
                return true;
            case 1001: {
                HLog.d(TAG, "邀请学生回答: ");
                // The payload is JSON, and a null result from parsing is treated as bad data.
                AudioAnswerInviteBean audioAnswerInviteBean = GsonUtil.fromJson(AudioAnswerInviteBean.class, socketMessage.getData());
                if (audioAnswerInviteBean != null) {
                    HLog.d(TAG, "邀请学生回答:audioAnswerInviteBean=" + audioAnswerInviteBean.toString());
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.inviteMeAnswer(audioAnswerInviteBean);
                    }
                } else {
                    HLog.d(TAG, "邀请学生回答,数据错误");
                    ToastUtils.showShort("邀请学生回答,数据错误");
                }
                return true;
            }
            case 1002:
                // Super students ignore the stop, but the message is still consumed.
                if (!SuperRoleConfig.isSuperStu()) {
                    HLog.d(TAG, "老师停止了回答 ");
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.stopAnswer(socketMessage.getData());
                    }
                }
                return true;
            case 1003: {
                HLog.d(TAG, "开始or暂停播放音频: ");
                // One message type serves both play and pause; the bean decides which, and the
                // callback receives it unchanged.
                AudioAnswerPreviewBean audioAnswerPreviewBean = GsonUtil.fromJson(AudioAnswerPreviewBean.class, socketMessage.getData());
                if (audioAnswerPreviewBean != null) {
                    HLog.d(TAG, "开始or暂停播放音频: audioAnswerPreviewBean=" + audioAnswerPreviewBean.toString()
                            + " mAudioMessageListener=" + mAudioMessageListener);
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.previewOrPause(audioAnswerPreviewBean);
                    }
                } else {
                    ViewHandler.runOnMain(() -> ToastUtils.showShort("开始or暂停播放音频,数据错误"));
                    HLog.d(TAG, "开始or暂停播放音频,数据错误");
                }
                return true;
            }
            case 1004: {
                HLog.d(TAG, "中途退出重新进入后，需要恢复自己的答案: ");
                // The bean supplies both the id and itself as restore data, so the reopened layout
                // can show the student's earlier answer.
                RestoreSelfAnswerBean restoreSelfAnswerBean = GsonUtil.fromJson(RestoreSelfAnswerBean.class, socketMessage.getData());
                if (restoreSelfAnswerBean != null) {
                    if (mAudioMessageListener != null)
                        mAudioMessageListener.openAudioLayout(restoreSelfAnswerBean.getAudioAnswerId(), restoreSelfAnswerBean, true);
                } else {
                    ViewHandler.runOnMain(() -> ToastUtils.showShort("恢复自己的答案,数据错误"));
                }
                return true;
            }
            case 1006: {
                HLog.d(TAG, "老师结束了音答 audioAnswerId=" + socketMessage.getData());
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.closeAudioLayout();
                }
                ViewHandler.runOnMain(() -> ToastUtils.showShort("音答结束"));
                return true;
            }
            // Opens the layout with hasPermission false, so a newly joined student sees the
            // question but cannot answer. The case order within the switch has no effect.
            case 1005: {
                HLog.d(TAG, "学生新上线，没有答题权限的，但是也要显示答题的信息:");
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.openAudioLayout(socketMessage.getData(), null, false);
                }
                return true;
            }
        }
        return false;
    };


    /**
     * A concrete base class with empty methods, so subclasses override only the events they care
     * about. The outer class can call these protected methods because it encloses the nested
     * class.
     */
    public static class IAudioMessageListener {

        protected void onDownloadSuccess(AudioAnswerDownloadBean audioAnswerDownloadBean) {

        }

        protected void openAudioLayout(String audioAnswerId, RestoreSelfAnswerBean restoreSelfAnswerBean, boolean hasPermission) {

        }

        protected void inviteMeAnswer(AudioAnswerInviteBean audioAnswerInviteBean) {

        }

        protected void previewOrPause(AudioAnswerPreviewBean audioAnswerPreviewBean) {

        }

        protected void stopAnswer(String audioAnswerId) {

        }

        protected void closeAudioLayout() {

        }
    }

    /**
     * Replaces any earlier callback, so only one receiver exists at a time. Passing null detaches
     * the UI.
     */
    public void setAudioMessageListener(IAudioMessageListener audioMessageListener) {
        mAudioMessageListener = audioMessageListener;
    }


}
