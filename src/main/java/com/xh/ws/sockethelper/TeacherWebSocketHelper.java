package com.xh.ws.sockethelper;

import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * The teacher's classroom socket; a dropped connection goes out as "action_teacher_connect_lost".
 */
public class TeacherWebSocketHelper extends WebSocketHelper {
    private static final TeacherWebSocketHelper instance = new TeacherWebSocketHelper();

    private TeacherWebSocketHelper() {
        super("teacher");
    }

    public static TeacherWebSocketHelper getInstance() {
        return instance;
    }

    public boolean getBoxConnectStatus() {
        return isOpen();
    }

    public void sendMsgTeacherToStudent(SocketMessage socketMessage, int toUserId) {
        send(socketMessage, String.valueOf(toUserId), null);
    }

    public void sendMsgTeacherToStudent(SocketMessage socketMessage, String toTag) {
        send(socketMessage, toTag, null);
    }

    /** toTag: the students' ids, comma-separated. */
    public void sendMsgTeacherToMoreStudent(SocketMessage socketMessage, String toTag) {
        send(socketMessage, toTag, null);
    }

    public void sendMsgAll(SocketMessage socketMessage) {
        send(socketMessage, null, null);
    }

    public void sendMsgAll(SocketMessage socketMessage, String deskTopId) {
        send(socketMessage, null, deskTopId);
    }

    @Override
    void onConnectChanged(boolean open) {
        if (!open) {
            ContextMessage.sendMsg("action_teacher_connect_lost", null);
        }
    }
}
