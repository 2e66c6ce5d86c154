/*
 * Records which student (stuId) in which voice answer has started or stopped recording. The three
 * values are fixed in the constructor, there are no setters, and toString prints all three for
 * logs.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * Whether a student is recording an answer now (1101).
 */
public class AudioAnswerRecordStateBean {
    private String audioAnswerId;
    private int stuId;
    /**
     * True while the student is recording, false once recording stops.
     */
    private boolean isRecording;

    public AudioAnswerRecordStateBean(String audioAnswerId, int stuId, boolean isRecording) {
        this.audioAnswerId = audioAnswerId;
        this.stuId = stuId;
        this.isRecording = isRecording;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public int getStuId() {
        return stuId;
    }

    public boolean isRecording() {
        return isRecording;
    }


    @Override
    public String toString() {
        return "AudioAnswerRecordStateBean{" + "audioAnswerId=" + audioAnswerId + ", " + "stuId=" + stuId + ", " + "isRecording=" + isRecording + '}';
    }
}
