/*
 * Wraps the single newest task missed while offline: code and msg give the outcome, and data is
 * that one TaskDetail.
 */
package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;

/**
 * 断线期间漏收的最新任务
 */
public class TaskDetailLossResponseBean {

    private int code;
    private String msg;
    private TaskDetail data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TaskDetail getData() {
        return data;
    }
}
