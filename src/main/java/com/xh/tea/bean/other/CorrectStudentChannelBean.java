package com.xh.tea.bean.other;

/**
 * Names the student answer of a task that a correction message is about.
 */
public class CorrectStudentChannelBean {
    private String taskId;
    private int stuId;

    /**
     * taskId and stuId together name one student's answer; neither is enough alone.
     */
    public CorrectStudentChannelBean(String taskId, int stuId) {
        this.taskId = taskId;
        this.stuId = stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }
}
