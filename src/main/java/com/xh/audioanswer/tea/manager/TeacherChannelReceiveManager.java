/*
 * Collects teacher-side audio-answer events from three sources and turns each into a call on one
 * IAudioMessageListener. The sources are in-app ContextMessage broadcasts, messages from student
 * clients and messages from the server. init registers all three handlers, and clearAll removes
 * them and drops the listener. Student payloads are JSON parsed with GsonUtil, and a null result
 * shows a "数据错误" toast instead of a callback. When no listener is set, recognised messages are
 * still parsed and marked handled, but go nowhere.
 */
package com.xh.audioanswer.tea.manager;

import android.text.TextUtils;

import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleStudent;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class TeacherChannelReceiveManager {

    private static final String TAG = "TeacherChannelReceiveManager";
    /**
     * volatile together with the double-checked lock in getInstance ensures a thread reading a
     * non-null instance sees it fully constructed.
     */
    private static volatile TeacherChannelReceiveManager instance;

    public static TeacherChannelReceiveManager getInstance() {
        if (instance == null) {
            synchronized (TeacherChannelReceiveManager.class) {
                if (instance == null) {
                    instance = new TeacherChannelReceiveManager();
                }
            }
        }
        return instance;
    }

    private TeacherChannelReceiveManager() {
    }

    public void init() {
        //开启广播接收器
        ContextMessage.addMessageListener(mMessageListener);
        //接收学生端发来的回复
        MessageHelperFromSimpleStudent.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        //判断学生是否掉线
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mServerMessageListener);
    }

    /**
     * Nulls the listener before unregistering, so events arriving during teardown are dropped
     * rather than forwarded.
     */
    public void clearAll() {
        //取消监听广播接收器
        ContextMessage.removeMessageListener(mMessageListener);
        //取消接收信息的监听
        mAudioMessageListener = null;
        MessageHelperFromSimpleStudent.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mServerMessageListener);
    }

    /**
     * Only one receiver is held. setAudioMessageListener replaces any earlier one rather than
     * adding to it.
     */
    private IAudioMessageListener mAudioMessageListener;

    public void setAudioMessageListener(IAudioMessageListener listener) {
        mAudioMessageListener = listener;
    }

    /**
     * A concrete base class with empty bodies, so a receiver overrides only the events it needs.
     */
    public static class IAudioMessageListener {
        protected void onDownloadSuccess(AudioAnswerDownloadBean downloadBean) {

        }

        protected void onStudentConnect(String audioAnswerId) {
        }

        protected void onIsRecording(AudioAnswerRecordStateBean recordingBean) {
        }

        protected void onReceiveAudioAnswer(SubmitAudioAnswerBean answerBean) {
        }

        protected void onAskPlay(AskPlayBean askPlayBean) {
        }

        public void onStudentOutSync(int outId) {

        }
    }

    /**
     * Handles two broadcast actions and ignores all others.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, o) -> {
        // On a recovery action the user ids are pulled from the payload. An empty id string is not
        // forwarded.
        if (KeepSyncManager.isRecoverAction(action)) {
            LLog.d(TAG, " action=" + action);
            //恢复同步
            String studentIds = KeepSyncManager.getRecoverActionUserIds(o);
            if (mAudioMessageListener != null && !TextUtils.isEmpty(studentIds)) {
                mAudioMessageListener.onStudentConnect(studentIds);
            }
        } else if (TextUtils.equals(action, "action_down_audio_answer_success")) {
            //下载成功
            AudioAnswerDownloadBean downloadBean = (AudioAnswerDownloadBean) o;
            // A null payload on the download-success action shows a toast instead of notifying the
            // listener.
            if (downloadBean != null) {
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.onDownloadSuccess(downloadBean);
                }
            } else {
                ToastUtils.showShort("数据错误");
            }
        }
    };

    //判断学生是否掉线
    private MessageHandleForServerHelper.OnMessageHandlerListener mServerMessageListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // For type 10006 the message data is parsed as an int student id. Returning true marks
            // the message handled, while other types return false so that other handlers can see
            // them.
            if (message.getType() == 10006) {
                //掉线
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.onStudentOutSync(Integer.parseInt(message.getData()));
                }
                return true;
            }
            return false;
        }
    };
    //接收学生端的消息
    private MessageHelperFromSimpleStudent.OnMessageHandlerListener mMessageHandlerListener = new MessageHelperFromSimpleStudent.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // Types 1101, 1103 and 1102 map to recording state, submitted answer and play request.
            // Each returns true even when parsing fails, and any other type returns false.
            switch (message.getType()) {
                case 1101: {
                    //学生录音状态：是否在录音
                    AudioAnswerRecordStateBean recordingBean = GsonUtil.fromJson(AudioAnswerRecordStateBean.class, message.getData());
                    if (recordingBean != null) {
                        if (mAudioMessageListener != null) {
                            mAudioMessageListener.onIsRecording(recordingBean);
                        }
                    } else {
                        ToastUtils.showShort("数据错误");
                    }
                    return true;
                }
                case 1103: {
                    //学生提交答案
                    SubmitAudioAnswerBean answer = GsonUtil.fromJson(SubmitAudioAnswerBean.class, message.getData());
                    if (answer != null) {
                        if (mAudioMessageListener != null) {
                            mAudioMessageListener.onReceiveAudioAnswer(answer);
                        }
                    } else {
                        ToastUtils.showShort("数据错误");
                    }
                    return true;
                }
                case 1102: {
                    //请求播放
                    AskPlayBean askPlayBean = GsonUtil.fromJson(AskPlayBean.class, message.getData());
                    if (askPlayBean != null) {
                        if (mAudioMessageListener != null) {
                            mAudioMessageListener.onAskPlay(askPlayBean);
                        }
                    } else {
                        ToastUtils.showShort("数据错误");
                    }
                    return true;
                }
                default:
                    break;

            }
            return false;
        }
    };

}
