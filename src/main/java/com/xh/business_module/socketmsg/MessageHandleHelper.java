package com.xh.business_module.socketmsg;

import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of one kind of incoming socket message. Each listener is asked in turn, on the socket
 * thread, until one returns true (consumed).
 */
public class MessageHandleHelper {

    public interface Listener {
        boolean onMessageHandler(SocketMessage message);
    }

    /**
     * Copy-on-write, so listeners can add or remove themselves during handle; the loop keeps the
     * list as it was at its start.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addOnMessageHandlerListener(Listener listener) {
        // Duplicates are ignored, so registration order is the call order.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnMessageHandlerListener(Listener listener) {
        listeners.remove(listener);
    }

    boolean handle(SocketMessage message) {
        for (Listener listener : listeners) {
            // The first listener to return true stops the rest from seeing the message.
            if (listener.onMessageHandler(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands an incoming message to the student-list watchers, then to the helper of the module
     * that built it; the relay's own messages count as the server's. Returns true when consumed.
     */
    public static boolean dispatch(SocketMessage message) {
        // Student-list watchers see every message first and can consume it before any module
        // routing.
        if (MessageHandleHelperForStudentList.getInstance().handle(message)) {
            return true;
        }
        String create = message.getMessageCreate();
        MessageHandleHelper helper = null;
        if ("default".equals(create)) {
            helper = MessageHandleForDefaultHelper.getInstance();
        } else if ("wwz".equals(create)) {
            helper = MessageHandleForWwzHelper.getInstance();
        } else if ("simple_teacher".equals(create)) {
            helper = MessageHelperFromSimpleTeacher.getInstance();
        } else if ("simple_student".equals(create)) {
            helper = MessageHelperFromSimpleStudent.getInstance();
        } else if ("canvas".equals(create) || "server".equals(create)) {
            helper = MessageHandleForServerHelper.getInstance();
        }
        // An unknown or null creator is not consumed.
        return helper != null && helper.handle(message);
    }
}
