/*
 * Describes one recording a student made for an audio answer, for previewing: answer id, student
 * id and name, recordIndex, remote URL, length, a preview flag and a progress value. It is a plain
 * mutable holder with no checks, so progress holds any int, with no range enforced.
 */
package com.xh.audioanswer.tea.bean;

public class AudioAnswerPreviewBean {
    private String audioAnswerId;
    private int stuId;
    private String stuName;
    private int recordIndex;
    private String audioUrl;
    private int audioTime;
    private boolean isPreview;
    private int progress;

    /**
     * Eight positional arguments: audioAnswerId, stuName and audioUrl are Strings, while stuId,
     * recordIndex, audioTime and progress are ints, so a swap between arguments of the same type
     * compiles without error.
     */
    public AudioAnswerPreviewBean(String audioAnswerId, int stuId, String stuName, int recordIndex,
                                  String audioUrl, int audioTime, boolean isPreview, int progress) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
        this.stuName = stuName;
        this.recordIndex = recordIndex;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.isPreview = isPreview;
        this.progress = progress;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public boolean isPreview() {
        return isPreview;
    }

    /**
     * Backs isPreview(); the is/set pair follows JavaBean boolean naming rather than the field
     * name.
     */
    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public void setAudioAnswerId(String audioAnswerId) {
        this.audioAnswerId = audioAnswerId;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "AudioAnswerPreviewBean{" +
                "audioAnswerId='" + audioAnswerId + '\'' +
                ", stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", recordIndex='" + recordIndex + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioTime=" + audioTime +
                ", isPreview=" + isPreview +
                ", progress=" + progress +
                '}';
    }
}
