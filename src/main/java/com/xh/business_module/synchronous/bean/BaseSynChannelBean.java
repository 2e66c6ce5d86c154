/*
 * Base holder of a task id and a student id, shared by StuAskNewestDataBean and
 * StudentScoreChannelBean.
 */
package com.xh.business_module.synchronous.bean;

/**
 * 同步处理 基础类
 */
public class BaseSynChannelBean {

    private String taskId;
    private int stuId;

    /**
     * This is the only constructor, so each subclass must pass both values to super.
     */
    public BaseSynChannelBean(String taskId, int stuId) {
        this.taskId = taskId;
        this.stuId = stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }
}
