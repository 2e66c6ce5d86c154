package com.xh.ws.sockethelper;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * The teacher's classroom socket; a dropped connection goes out as "action_teacher_connect_lost"; once
 * open it loads the classroom's students and follows who of them is online.
 */
public class TeacherWebSocketHelper extends WebSocketHelper {
    /** The server's messages: a member joined or left the classroom (data: its user id). */
    private static final int TYPE_USER_ONLINE = 10005;
    private static final int TYPE_USER_OFFLINE = 10006;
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

    /**
     * The id travels as the "to" tag, so user 7 is addressed as "7".
     */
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

    /**
     * With no "to", the server picks the members that hold this desktop among their tags.
     */
    public void sendMsgAll(SocketMessage socketMessage, String deskTopId) {
        send(socketMessage, null, deskTopId);
    }

    /**
     * Runs only when the state changes, because report filters repeats. The online set is cleared
     * either way: after a drop it is stale, and after an open the server's join messages fill it
     * again.
     */
    @Override
    void onConnectChanged(boolean open) {
        // the relay tells who is in the classroom now and who joins or leaves later
        PersonStatisticsHelper.getInstance().offlineAll();
        if (open) {
            RelationManager.getInstance().load(userId, classRoomId);
        } else {
            ContextMessage.sendMsg("action_teacher_connect_lost", null);
        }
    }

    @Override
    public void closeConnect() {
        super.closeConnect();
        // A close on purpose sets closedByUser, so onClose never reports and onConnectChanged does
        // not clear the online set; it is cleared here instead.
        PersonStatisticsHelper.getInstance().offlineAll();
    }

    @Override
    void onMessage(SocketMessage message) {
        // Data must be a decimal user id, or NumberFormatException is thrown on the socket's
        // thread. Other types pass through untouched, and the base class still dispatches them.
        if (message.getType() == TYPE_USER_ONLINE) {
            PersonStatisticsHelper.getInstance().online(Integer.parseInt(message.getData()));
        } else if (message.getType() == TYPE_USER_OFFLINE) {
            PersonStatisticsHelper.getInstance().offline(Integer.parseInt(message.getData()));
        }
    }
}
