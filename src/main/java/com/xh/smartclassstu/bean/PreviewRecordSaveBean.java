/*
 * Holds a task id and a playback position in seconds; both are set only through the constructor.
 */
package com.xh.smartclassstu.bean;

/**
 * 课堂实录预览看到的位置：任务 id 和播放到的时间（秒）
 */
public class PreviewRecordSaveBean {
    private String taskId;
    private int playTime;

    public PreviewRecordSaveBean(String taskId, int playTime) {
        this.taskId = taskId;
        this.playTime = playTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getPlayTime() {
        return playTime;
    }
}
