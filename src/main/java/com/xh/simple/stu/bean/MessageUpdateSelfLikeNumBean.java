/*
 * Event carrying a task id, whether the student now likes their own answer, and the new like
 * count. All three values are fixed at construction.
 */
package com.xh.simple.stu.bean;

/**
 * 第二页给自己点赞后，通知第一页头部更新自己的点赞状态和数量
 */
public class MessageUpdateSelfLikeNumBean {
    private String taskId;
    private boolean isLike;
    private int likeCount;

    public MessageUpdateSelfLikeNumBean(String taskId, boolean isLike, int likeCount) {
        this.taskId = taskId;
        this.isLike = isLike;
        this.likeCount = likeCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isLike() {
        return isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
