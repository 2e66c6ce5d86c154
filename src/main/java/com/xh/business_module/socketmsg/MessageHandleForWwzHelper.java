package com.xh.business_module.socketmsg;

/**
 * Listeners of messages built by the wwz module.
 */
public class MessageHandleForWwzHelper extends MessageHandleHelper {
    /**
     * dispatch routes messages whose creator is "wwz" here.
     */
    private static final MessageHandleForWwzHelper instance = new MessageHandleForWwzHelper();

    /**
     * Adds no methods; it only marks which helper a listener belongs to.
     */
    public interface OnMessageHandlerListener extends Listener {
    }

    public static MessageHandleForWwzHelper getInstance() {
        return instance;
    }
}
