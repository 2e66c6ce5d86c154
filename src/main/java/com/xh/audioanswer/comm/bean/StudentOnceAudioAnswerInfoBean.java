package com.xh.audioanswer.comm.bean;

/**
 * One recording of a student in a voice answer: its index, url, downloaded file, length in
 * seconds and when it was answered; and how far the teacher has played it.
 */
public class StudentOnceAudioAnswerInfoBean {
    /**
     * Only previewing, previewed and playProgress change after construction. They start as false,
     * false and 0.
     */
    private int recordIndex;
    private String audioUrl;
    private String audioPath;
    private int audioTime;
    private long answerTime;
    private boolean previewing;
    private boolean previewed;
    private long playProgress;

    public StudentOnceAudioAnswerInfoBean(int recordIndex, String audioUrl, String audioPath, int audioTime, long answerTime) {
        this.recordIndex = recordIndex;
        this.audioUrl = audioUrl;
        this.audioPath = audioPath;
        this.audioTime = audioTime;
        this.answerTime = answerTime;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    /** Previewing: being played on the teacher's screen; once played it stays previewed. */
    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
        // Setting false leaves previewed as it was, so previewed only ever turns true; nothing
        // here clears it.
        if (previewing) {
            previewed = true;
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isPreviewed() {
        return previewed;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }
}
