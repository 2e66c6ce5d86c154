/*
 * Read-only pair of a task id and the score a teacher gave a student for that task.
 */
package com.xh.commbean;

/**
 * 老师给学生云豆作业的评分
 */
public class CloudBeanStuRateBean {

    private String taskId;
    private float score;

    public String getTaskId() {
        return taskId;
    }

    public float getScore() {
        return score;
    }
}
