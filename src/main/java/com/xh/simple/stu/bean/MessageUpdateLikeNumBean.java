/*
 * Pairs a task id and a student id with that student's like count; all three fields are set by the
 * constructor and can be changed through setters without validation.
 */
package com.xh.simple.stu.bean;

public class MessageUpdateLikeNumBean {

    private String taskId;
    private int stuId;
    private int likeCount;

    public MessageUpdateLikeNumBean(String taskId, int stuId, int likeCount) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.likeCount = likeCount;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
