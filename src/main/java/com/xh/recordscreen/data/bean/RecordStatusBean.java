/*
 * Holds one recording's processing state as returned by the status lookup.
 * ScreenRecordManager.init reads only status, through the single getter, and treats a value equal
 * to RECORD_TYPE_CLOUD as a live cloud recording; every other field is written through a setter
 * and surfaces only in toString. Setters store values unchanged, with no checks.
 */
package com.xh.recordscreen.data.bean;

/**
 * 一条录屏的处理状态
 */
public class RecordStatusBean {
    private String videoId;
    /**
     * userId is a long here, while RecordResponse keeps it as an int.
     */
    private long userId;
    private long createTime;
    private long createOn;
    private String classroomId;
    private String classroomName;
    private String taskId;
    private String taskName;
    private String audioUrl;
    private String videoUrl;
    private String mediaUrl;
    private int timeLength;
    /**
     * The one field read elsewhere: status 1 marks the record as cloud-recording when
     * ScreenRecordManager checks the list.
     */
    private int status;
    private int changeStatus;
    private int queueNumber;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateOn(long createOn) {
        this.createOn = createOn;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public void setQueueNumber(int queueNumber) {
        this.queueNumber = queueNumber;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in declaration order for logging, quoting the String ones; a
        // null String prints as null inside the quotes.
        return "RecordStatusBean{videoId='" + videoId + "', userId=" + userId + ", createTime=" + createTime
                + ", createOn=" + createOn + ", classroomId='" + classroomId + "', classroomName='" + classroomName
                + "', taskId='" + taskId + "', taskName='" + taskName + "', audioUrl='" + audioUrl + "', videoUrl='" + videoUrl
                + "', mediaUrl='" + mediaUrl + "', timeLength=" + timeLength + ", status=" + status
                + ", changeStatus=" + changeStatus + ", queueNumber=" + queueNumber + '}';
    }
}
