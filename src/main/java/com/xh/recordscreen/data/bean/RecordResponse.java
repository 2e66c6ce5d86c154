/*
 * Plain holder for one screen recording's record. Each setter stores its argument unchanged, with
 * no checks, and the class has no getters or constructor of its own, so values enter only through
 * the setters.
 */
package com.xh.recordscreen.data.bean;

/**
 * 一条录屏记录
 */
public class RecordResponse {
    private String videoId;
    /**
     * userId is an int here, the same width ScreenRecordManager.userId returns.
     */
    private int userId;
    private long createTime;
    private String classroomId;
    private String name;
    private String mediaUrl;
    private int timeLength;
    /**
     * status and changeStatus are kept apart and set independently.
     */
    private int status;
    private int changeStatus;
    private int type;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChangeStatus(int changeStatus) {
        this.changeStatus = changeStatus;
    }

    public void setType(int type) {
        this.type = type;
    }
}
