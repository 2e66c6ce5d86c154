package com.xh.common.bean;

/**
 * The voice channel of a sign-in task.
 */
public class ChannelBean {
    /**
     * There is no setter or constructor, so only reflection-based parsing fills it; otherwise it
     * is null.
     */
    private String channelId;

    public String getChannelId() {
        return channelId;
    }
}
