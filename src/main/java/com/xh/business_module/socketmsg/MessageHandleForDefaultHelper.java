/*
 * A singleton holder of listeners for messages whose creator is "default";
 * MessageHandleHelper.dispatch routes such messages here once the student-list listeners decline
 * them.
 */
package com.xh.business_module.socketmsg;

/**
 * Listeners of messages built by the default module.
 */
public class MessageHandleForDefaultHelper extends MessageHandleHelper {
    private static final MessageHandleForDefaultHelper instance = new MessageHandleForDefaultHelper();

    public interface OnMessageHandlerListener extends Listener {
    }

    public static MessageHandleForDefaultHelper getInstance() {
        return instance;
    }
}
