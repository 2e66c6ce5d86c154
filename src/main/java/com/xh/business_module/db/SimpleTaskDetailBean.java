/*
 * Holds a server reply made of a numeric code, a message and the task data; all three are
 * read-only here.
 */
package com.xh.business_module.db;

/**
 * Server reply carrying a short-answer task.
 */
public class SimpleTaskDetailBean {
    private int code;
    private String msg;
    private SimpleTaskDataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SimpleTaskDataBean getData() {
        return data;
    }
}
