/*
 * Mutable holder that pairs an audio-answer id with an audio index and a student id. The
 * constructor fills all three fields, the getters and setters pass them through unchanged, and
 * toString prints them on one line with the id in quotes.
 */
package com.xh.audioanswer.stu.bean.channel;

/**
 * 老师询问学生是否在听音频的bean
 */
public class AskPlayBean {

    /**
     * 音频回答id
     */
    private String audioAnswerId;
    /**
     * 音频编号
     */
    private int audioIndex;
    /**
     * 学生id
     */
    private int stuId;

    /**
     * There is no no-argument constructor, so every instance must be built with all three values.
     */
    public AskPlayBean(String audioAnswerId, int audioIndex, int stuId) {
        this.audioAnswerId = audioAnswerId;
        this.audioIndex = audioIndex;
        this.stuId = stuId;
    }

    public String getAudioAnswerId() {
        return audioAnswerId;
    }

    public void setAudioAnswerId(String audioAnswerId) {
        this.audioAnswerId = audioAnswerId;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    @Override
    public String toString() {
        return "AskPlayBean{" +
                "audioAnswerId='" + audioAnswerId + '\'' +
                ", audioIndex=" + audioIndex +
                ", stuId=" + stuId +
                '}';
    }
}
