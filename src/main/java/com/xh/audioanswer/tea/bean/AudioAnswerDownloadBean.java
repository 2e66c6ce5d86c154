/*
 * Holds one student's audio answer as a download record: who answered, which recording it is, its
 * remote URL and local path, its length, when it was answered and a restore flag. It is a plain
 * mutable holder. Neither the constructor nor the setters check any value, so fields stay null or
 * zero if given that way. toString lists all eight fields for logging.
 */
package com.xh.audioanswer.tea.bean;

public class AudioAnswerDownloadBean {
    private int stuId;
    private String stuName;
    private int recordIndex;
    private String audioUrl;
    private String audioPath;
    private int audioTime;
    private long answerTime;
    private boolean isRestore;

    /**
     * Arguments are stored by position. stuName, audioUrl and audioPath are all Strings, and
     * stuId, recordIndex and audioTime are all ints, so swapping two of the same type compiles
     * silently.
     */
    public AudioAnswerDownloadBean(int stuId, String stuName, int recordIndex, String audioUrl,
                                   String audioPath, int audioTime, long answerTime,
                                   boolean isRestore) {
        this.stuId = stuId;
        this.stuName = stuName;
        this.recordIndex = recordIndex;
        this.audioUrl = audioUrl;
        this.audioPath = audioPath;
        this.audioTime = audioTime;
        this.answerTime = answerTime;
        this.isRestore = isRestore;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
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

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public boolean isRestore() {
        return isRestore;
    }

    public void setRestore(boolean restore) {
        isRestore = restore;
    }

    @Override
    public String toString() {
        // recordIndex is printed inside quotes here even though it is an int.
        return "AudioAnswerDownloadBean{" +
                "stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", recordIndex='" + recordIndex + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", audioPath='" + audioPath + '\'' +
                ", audioTime=" + audioTime +
                ", answerTime=" + answerTime +
                ", isRestore=" + isRestore +
                '}';
    }
}
