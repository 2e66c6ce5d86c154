package com.xh.signtip.bean;

/**
 * The sign task a sign tip is about.
 */
public class TipSignBean {
    /**
     * taskId stays null unless parsed in, since there is no setter.
     */
    private String taskId;

    public String getTaskId() {
        return taskId;
    }
}
