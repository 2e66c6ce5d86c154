package com.xh.quickhandwrite.common;

/**
 * A quick write's state as the teacher runs it: its id and STATUS_*.
 */
public class QuickWriteStatusBean {
    /**
     * STATUS_* are the values of status: writing, paused, ended.
     */
    public static final int STATUS_WRITING = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_END = 2;

    /**
     * Both fields are set only in the constructor, so a bean never changes.
     */
    private String quickWriteId;
    private int status;

    public QuickWriteStatusBean(String quickWriteId, int status) {
        this.quickWriteId = quickWriteId;
        this.status = status;
    }

    public String getQuickWriteId() {
        return quickWriteId;
    }

    public int getStatus() {
        return status;
    }
}
