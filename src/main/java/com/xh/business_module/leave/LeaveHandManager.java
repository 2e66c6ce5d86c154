/*
 * A single shared record of sync-permission state on the teacher side and the student side.
 */
package com.xh.business_module.leave;

/**
 * 放手：记下老师正在同步的任务，学生、老师退出同步时清除
 */
public class LeaveHandManager {
    private static final LeaveHandManager instance = new LeaveHandManager();
    /**
     * Set by initTea and reset to null by clearTea.
     */
    private String teaTaskId;
    /**
     * Only clearStu touches this field here; it resets it to null.
     */
    private LeaveChannelManager.LeaveHandPermission stuPermission;

    public static LeaveHandManager getInstance() {
        return instance;
    }

    public void initTea(String taskId) {
        teaTaskId = taskId;
    }

    public void clearTea() {
        teaTaskId = null;
    }

    public void clearStu() {
        stuPermission = null;
    }
}
