/*
 * Carries a student answer of a task together with the new tag value, as plain immutable data with
 * getters only.
 */
package com.xh.tea.bean.other;

/**
 * A student answer whose mark tag changed.
 */
public class UpdateTagChannelBean {
    private String taskId;
    private int stuId;
    private int tag;

    public UpdateTagChannelBean(String taskId, int stuId, int tag) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.tag = tag;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public int getTag() {
        return tag;
    }
}
