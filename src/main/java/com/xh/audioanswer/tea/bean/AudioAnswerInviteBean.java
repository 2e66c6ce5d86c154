/*
 * Carries the invite state of one recording within an audio answer: the answer's id, the
 * recording's index and whether it is invited. Fields are plain and mutable, with no checks.
 */
package com.xh.audioanswer.tea.bean;

public class AudioAnswerInviteBean {
    private String audioAnswerId;
    private int recordIndex;
    private boolean isInvite;

    /**
     * Arguments are stored as given; a null audioAnswerId is accepted.
     */
    public AudioAnswerInviteBean(String audioAnswerId, int recordIndex, boolean isInvite) {
        this.audioAnswerId = audioAnswerId;
        this.recordIndex = recordIndex;
        this.isInvite = isInvite;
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

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    @Override
    public String toString() {
        return "AudioAnswerInviteBean{" +
                "audioAnswerId='" + audioAnswerId + '\'' +
                "recordIndex='" + recordIndex + '\'' +
                ", isInvite=" + isInvite +
                '}';
    }
}
