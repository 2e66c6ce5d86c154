/*
 * Describes one change to a task already known: taskId names it, and for an update, task carries
 * its new content.
 */
package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;

/**
 * 任务变更：operate 1 删除，其余为更新
 */
public class TaskDetailOperResponseBean {

    private int operate;
    private String taskId;
    private TaskDetail task;

    public int getOperate() {
        return operate;
    }

    public String getTaskId() {
        return taskId;
    }

    public TaskDetail getTask() {
        return task;
    }
}
