/*
 * Sends the student's audio-answer messages to the teacher over the socket service. Each of the
 * three send methods wraps its bean in a new SocketMessage with a fixed type code: 1101 for
 * recording state, 1102 for a play request, 1103 for a submission. Each one also sets
 * MessageCreateBYSimple to false and addresses the message to the teacher id held in
 * StudentClassRoomConfig. The class holds no state besides its lazily created singleton.
 */
package com.xh.audioanswer.stu.manager;

import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 学生端向老师发送音答消息的通道类
 */
public class StudentChannelSendManager {
    private static final String TAG = "StudentChannelSendManager";
    private static StudentChannelSendManager instance;

    private StudentChannelSendManager() {
    }

    public static StudentChannelSendManager getInstance(){
        if (instance == null) {
            instance = new StudentChannelSendManager();
        }
        return instance;
    }






    /**
     * 发送录音状态
     */
    public void sendRecordStateMsg(AudioAnswerRecordStateBean audioAnswerRecordStateBean) {
        // The bean must not be null; calling toString for this log line would throw before
        // anything is sent.
        HLog.d(TAG, "sendRecordStateMsg 发送录音状态，是否在录音中:" + audioAnswerRecordStateBean.toString());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(audioAnswerRecordStateBean);
        socketMessage.setMessageType(1101);
        socketMessage.setMessageCreateBYSimple(false);
        // The teacher id is read at send time, so the message goes to whichever teacher id the
        // config holds at the moment of the call.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * 申请播放
     */
    public void sendAskPlayMsg(AskPlayBean askPlayBean) {
        HLog.d(TAG, "sendAskPlayMsg 申请播放: 上交音答:" + askPlayBean.toString());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(askPlayBean);
        // This follows the same steps as the record-state send, differing only in the type code
        // and the bean.
        socketMessage.setMessageType(1102);
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

    /**
     * 上交音答
     */
    public void sendAudioAnswerMsg(SubmitAudioAnswerBean submitAudioAnswerBean) {
        HLog.d(TAG, "sendAudioAnswerMsg: 上交音答:" + submitAudioAnswerBean.toString());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(submitAudioAnswerBean);
        // The submission bean is serialized by setDataBean and sent once; a failed send is not
        // retried here.
        socketMessage.setMessageType(1103);
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());

    }

}
