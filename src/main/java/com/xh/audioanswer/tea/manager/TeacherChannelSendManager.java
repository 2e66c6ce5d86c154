/*
 * Builds SocketMessage commands for the audio-answer channel and hands them to StartServiceHelper.
 * Some go to every student, others to chosen students. Each method sets a payload, either the
 * session id string or a bean, a message type from 1000 to 1006, and the created-by-simple flag.
 * Types 1000, 1002, 1006 and the group form of 1003 go to all students. Types 1001, 1004 and 1005
 * go to one student by int id, and the other form of 1003 takes a String student id. The class
 * holds no state besides its singleton.
 */
package com.xh.audioanswer.tea.manager;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class TeacherChannelSendManager {
    private static final String TAG = "TeacherChannelSendManager";
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static TeacherChannelSendManager instance;

    private TeacherChannelSendManager() {
    }

    public static TeacherChannelSendManager getInstance() {
        if (instance == null) {
            instance = new TeacherChannelSendManager();
        }
        return instance;
    }

    //通知所有学生开启音答
    public void sendAudioAnswerStartMsg(String audioAnswerId) {
        HLog.d(TAG, "sendAudioAnswerStartMsg: 开启音答，发送给学生 audioAnswerId=" + audioAnswerId);
        SocketMessage message = new SocketMessage();
        message.setDataString(audioAnswerId);
        message.setMessageType(1000);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }


    //邀请学生回答问题
    public void sendInviteAnswerMsg(AudioAnswerInviteBean msg, int studentId) {
        HLog.d(TAG, "sendInviteAnswerMsg: 邀请学生回答 stuId=" + studentId);
        SocketMessage message = new SocketMessage();
        message.setDataBean(msg);
        message.setMessageType(1001);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, studentId);
    }

    //群发停止学生回答问题
    public void stopAnswerMsg(String audioAnswerId) {
        HLog.d(TAG, "stopAnswerMsg: 停止回答=" + audioAnswerId);
        SocketMessage message = new SocketMessage();
        message.setDataString(audioAnswerId);
        message.setMessageType(1002);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    //群发播放或者暂停音频
    public void startOrStopPreviewMsg(AudioAnswerPreviewBean previewBean) {
        // previewBean must be non-null, because the log line calls toString on it before the
        // message is built.
        HLog.d(TAG, "startOrStopPreviewMsg: 群发发送播放/暂停音频指令=" + previewBean.toString());
        SocketMessage message = new SocketMessage();
        message.setDataBean(previewBean);
        message.setMessageType(1003);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    //单发播放或者暂停音频
    public void startOrStopPreviewMsg(AudioAnswerPreviewBean previewBean, String studentId) {
        HLog.d(TAG, "startOrStopPreviewMsg: 单发发送播放/暂停音频指令=" + previewBean.toString() + " stuId=" + studentId);
        SocketMessage message = new SocketMessage();
        message.setDataBean(previewBean);
        message.setMessageType(1003);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, studentId);
    }

    //通知学生结束音答
    public void closeAudioAnswerMsg(String audioAnswerId) {
        HLog.d(TAG, "closeAudioAnswerMsg: 结束音答 audioAnswerId=" + audioAnswerId);
        SocketMessage message = new SocketMessage();
        message.setDataString(audioAnswerId);
        message.setMessageType(1006);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }


    /**
     * Type 1004 takes its recipient from studentBean.getStuId(), so the bean must be non-null and
     * carry the student's id.
     */
    public void sendStudentSelfInfo(RestoreSelfAnswerBean studentBean) {
        HLog.d(TAG, "sendStudentSelfInfo: 学生退出后重新上线，发送这个学生的答题信息给她（说明学生是中途退出，恢复自己的答案） studentBean=" + studentBean.toString());
        SocketMessage message = new SocketMessage();
        message.setDataBean(studentBean);
        message.setMessageType(1004);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, studentBean.getStuId());
    }

    /**
     * Type 1005 carries only the session id and goes to the single student stuId.
     */
    public void sendShowAudioAnswerLayout(String audioAnswerId, int stuId) {
        HLog.d(TAG, "sendShowAudioAnswerLayout: 学生新上线，没有答题权限的，但是也要显示答题的信息） audioAnswerId=" + audioAnswerId + " stuId=" + stuId);
        SocketMessage message = new SocketMessage();
        message.setDataString(audioAnswerId);
        message.setMessageType(1005);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, stuId);

    }
}
