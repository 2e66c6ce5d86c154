package com.xh.business_module.socketmsg;

/**
 * Listeners of the server's messages and those built on canvas.
 */
public class MessageHandleForServerHelper extends MessageHandleHelper {
    /**
     * dispatch routes creators "canvas" and "server" here.
     */
    private static final MessageHandleForServerHelper instance = new MessageHandleForServerHelper();

    /**
     * Adds no methods; it only marks which helper a listener belongs to.
     */
    public interface OnMessageHandlerListener extends Listener {
    }

    public static MessageHandleForServerHelper getInstance() {
        return instance;
    }
}
