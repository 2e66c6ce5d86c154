package com.xh.business_module.socketmsg;

/**
 * Listeners of messages from the student side of the simple app.
 */
public class MessageHelperFromSimpleStudent extends MessageHandleHelper {
    /**
     * dispatch routes messages whose creator is "simple_student" here.
     */
    private static final MessageHelperFromSimpleStudent instance = new MessageHelperFromSimpleStudent();

    /**
     * Adds no methods; it only marks which helper a listener belongs to.
     */
    public interface OnMessageHandlerListener extends Listener {
    }

    public static MessageHelperFromSimpleStudent getInstance() {
        return instance;
    }
}
