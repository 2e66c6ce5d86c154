package com.xh.business_module.socketmsg;

/**
 * Listeners of messages from the teacher side of the simple app.
 */
public class MessageHelperFromSimpleTeacher extends MessageHandleHelper {
    /**
     * dispatch routes messages whose creator is "simple_teacher" here.
     */
    private static final MessageHelperFromSimpleTeacher instance = new MessageHelperFromSimpleTeacher();

    /**
     * Adds no methods; it only marks which helper a listener belongs to.
     */
    public interface OnMessageHandlerListener extends Listener {
    }

    public static MessageHelperFromSimpleTeacher getInstance() {
        return instance;
    }
}
