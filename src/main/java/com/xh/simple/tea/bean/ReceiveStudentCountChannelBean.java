/*
 * Read-only holder of a task id and its received and unreceived student counts, with both counts
 * kept as strings rather than numbers.
 */
package com.xh.simple.tea.bean;

/**
 * 学生接收任务的实时人数(已接收/未接收)
 */
public class ReceiveStudentCountChannelBean {
    private String taskId;
    private String receiveStuCount;
    private String unReceiveStuCount;

    public String getTaskId() {
        return taskId;
    }

    public String getReceiveStuCount() {
        return receiveStuCount;
    }

    public String getUnReceiveStuCount() {
        return unReceiveStuCount;
    }
}
