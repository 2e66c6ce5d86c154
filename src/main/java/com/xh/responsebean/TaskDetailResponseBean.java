/*
 * Wraps an incremental task list answer: code, msg and desc describe the outcome, and data splits
 * the tasks into new ones and changes to existing ones.
 */
package com.xh.responsebean;

/**
 * 桌面任务列表（增量）
 */
public class TaskDetailResponseBean {

    private int code;
    private String msg;
    private String desc;
    private TaskDetailResponseDataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }

    public TaskDetailResponseDataBean getData() {
        return data;
    }
}
