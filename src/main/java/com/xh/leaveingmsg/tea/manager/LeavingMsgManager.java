/*
 * Counts students' leaving messages for the teacher: init registers a listener with the socket
 * message helper, every message of type LEAVING_MSG increments count and is reported handled, and
 * clear unregisters the listener. clearAll also zeroes the count.
 */
package com.xh.leaveingmsg.tea.manager;

import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;

/**
 * description: 老师端留言管理类. Counts the messages students leave during class (LEAVING_MSG);
 * the count starts again when class ends.
 */
public class LeavingMsgManager {
    public static final int LEAVING_MSG = 0x9CA1;
    private static volatile LeavingMsgManager instance;
    private int count;

    public static LeavingMsgManager getInstance() {
        if (instance == null) {
            synchronized (LeavingMsgManager.class) {
                if (instance == null) {
                    instance = new LeavingMsgManager();
                }
            }
        }
        return instance;
    }

    private LeavingMsgManager() {
    }

    private final MessageHandleForWwzHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        // Returns true only for LEAVING_MSG; every other type returns false.
        if (message.getType() == LEAVING_MSG) {
            // Inside the lambda this is the manager, so the increment takes the same lock as
            // resetCount.
            synchronized (this) {
                count++;
            }
            return true;
        }
        return false;
    };

    public void init() {
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    public synchronized void resetCount() {
        count = 0;
    }

    public void clear() {
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    public void clearAll() {
        clear();
        resetCount();
    }
}
