/*
 * Carries, as one immutable value, the state a returning student needs to rebuild its own answer
 * screen. Every field is set once in the constructor and read back through getters, and there are
 * no setters. toString lists all nine fields for logging.
 */
package com.xh.audioanswer.comm.bean;

/**
 * What the teacher sends a student who comes back to a running voice answer (1004): whether
 * answering was stopped, the student's latest recording (empty url: none yet), hand and invite.
 */
public class RestoreSelfAnswerBean {
    /**
     * Id of the voice answer this state belongs to.
     */
    private String audioAnswerId;
    private boolean isStopped;
    private int stuId;
    private String stuName;
    /**
     * Index of the recording that audioUrl and audioTime describe.
     */
    private int recordIndex;
    private boolean isHand;
    private String audioUrl;
    /**
     * Length of the latest recording, which only means something when audioUrl is not empty.
     */
    private int audioTime;
    private boolean isInvite;

    public RestoreSelfAnswerBean(String audioAnswerId, boolean isStopped, int stuId, String stuName, int recordIndex, boolean isHand, String audioUrl, int audioTime, boolean isInvite) {
        this.audioAnswerId = audioAnswerId;
        this.isStopped = isStopped;
        this.stuId = stuId;
        this.stuName = stuName;
        this.recordIndex = recordIndex;
        this.isHand = isHand;
        this.audioUrl = audioUrl;
        this.audioTime = audioTime;
        this.isInvite = isInvite;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public int getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public boolean isHand() {
        return isHand;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public boolean isInvite() {
        return isInvite;
    }


    @Override
    public String toString() {
        return "RestoreSelfAnswerBean{" + "audioAnswerId=" + audioAnswerId + ", " + "isStopped=" + isStopped + ", " + "stuId=" + stuId + ", " + "stuName=" + stuName + ", " + "recordIndex=" + recordIndex + ", " + "isHand=" + isHand + ", " + "audioUrl=" + audioUrl + ", " + "audioTime=" + audioTime + ", " + "isInvite=" + isInvite + '}';
    }
}
