/*
 * Immutable setup data for the sync tools: the teacher's board width and height, the sync type and
 * the task id, all fixed at construction.
 */
package com.xh.business_module.bean;

/**
 * 同步工具初始化信息：老师画板宽高、同步类型、任务
 */
public class ToolsSyncBean {

    private final int width;
    private final int height;
    private final int type;
    private final String taskId;

    public ToolsSyncBean(int width, int height, int type, String taskId) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.taskId = taskId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }
}
