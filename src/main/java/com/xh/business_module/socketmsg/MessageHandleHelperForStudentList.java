package com.xh.business_module.socketmsg;

/**
 * Listeners of every incoming message, for the student-list screens.
 */
public class MessageHandleHelperForStudentList extends MessageHandleHelper {
    /**
     * dispatch asks this helper first for every message, whatever its creator.
     */
    private static final MessageHandleHelperForStudentList instance = new MessageHandleHelperForStudentList();

    /**
     * Adds no methods; it only marks which helper a listener belongs to.
     */
    public interface OnMessageHandlerListener extends Listener {
    }

    public static MessageHandleHelperForStudentList getInstance() {
        return instance;
    }
}
