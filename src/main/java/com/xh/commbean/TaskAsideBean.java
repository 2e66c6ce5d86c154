/*
 * Immutable pair of a task id and an aside type, set only by the constructor.
 */
package com.xh.commbean;

/**
 * 打开任务旁白详情：任务 id 与旁白类型
 */
public class TaskAsideBean {

    private final String taskId;
    private final long type;

    public TaskAsideBean(String taskId, long type) {
        this.taskId = taskId;
        this.type = type;
    }
}
