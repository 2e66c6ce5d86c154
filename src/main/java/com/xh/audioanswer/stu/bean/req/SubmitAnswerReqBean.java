package com.xh.audioanswer.stu.bean.req;

/**
 * The body of a student's submitted answer: the uploaded recording's url.
 */
public class SubmitAnswerReqBean {
    private String audioUrl;

    /**
     * The url is fixed here; the bean has no setter.
     */
    public SubmitAnswerReqBean(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
