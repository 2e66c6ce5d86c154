/*
 * Mutable holder for one uploaded recording segment of a student's audio answer: the answer id,
 * the segment number, the student id, the audio's download URL and its duration. The constructor
 * sets all five together, and each can then be read or replaced on its own through its getter and
 * setter.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * 提交音频的bean
 */
public class SubmitAudioAnswerBean {

    /**
     * 音频回答id
     */
    private String audioAnswerId;


    /**
     * 上传片段的编号
     */
    private int recordIndex;
    /**
     * 学生id
     */
    private int stuId;

    /**
     * 音频的下载地址
     */
    private String audioUrl;

    /**
     * 音频时长
     */
    private int audioTime;

    /**
     * This is the only constructor. Its arguments follow field order, so swapping the three int
     * parameters still compiles without any error.
     */
    public SubmitAudioAnswerBean(String audioAnswerId, int recordIndex, int stuId, String audioUrl, int audioTime) {
        this.audioAnswerId = audioAnswerId;
        this.recordIndex = recordIndex;
        this.stuId = stuId;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public void setAudioAnswerId(String audioAnswerId) {
        this.audioAnswerId = audioAnswerId;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    /**
     * String fields are wrapped in single quotes and ints are printed bare, so a null URL shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "SubmitAudioAnswerBean{" +
                "audioAnswerId='" + audioAnswerId + '\'' +
                ", recordIndex=" + recordIndex +
                ", stuId=" + stuId +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioTime=" + audioTime +
                '}';
    }
}
