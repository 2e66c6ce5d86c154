/*
 * The eagerly created student-role socket helper. connect() also starts the student keep-alive
 * service, and checkOnline() reconnects a dropped socket. The send methods address one teacher by
 * id or tag, or everyone. Each open or close state reported by the base class becomes a context
 * message, and the open one carries the school-mode flag.
 */
package com.xh.ws.sockethelper;

import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

/**
 * The student's classroom socket. Its state goes out as "update_student_connect_status" (data:
 * whether through the school box) and "update_student_noconnection_status".
 */
public class StudentWebSocketHelper extends WebSocketHelper {
    private static final StudentWebSocketHelper instance = new StudentWebSocketHelper();

    private StudentWebSocketHelper() {
        super("student");
    }

    public static StudentWebSocketHelper getInstance() {
        return instance;
    }

    @Override
    public synchronized void connect() {
        super.connect();
        // Runs after super.connect(), which builds the client if needed and starts connecting.
        WsServiceHelper.getInstance().startStudentKeepAliveService();
    }

    public void checkOnline() {
        checkConnectStatus();
    }

    public void sendMsgStudentToTeacher(SocketMessage socketMessage, int toUserId, boolean toServerCache) {
        send(socketMessage, String.valueOf(toUserId), null);
    }

    public void sendMsgStudentToTeacher(SocketMessage socketMessage, String toTag) {
        send(socketMessage, toTag, null);
    }

    public void sendMsgStudentToAll(SocketMessage socketMessage) {
        send(socketMessage, null, null);
    }

    @Override
    void onConnectChanged(boolean open) {
        if (open) {
            ContextMessage.sendMsg("update_student_connect_status", isSchoolMode());
        } else {
            ContextMessage.sendMsg("update_student_noconnection_status", null);
        }
    }
}
