package com.xh.answersheet.teacher.ui.teaanswersheet.bean;

/**
 * A topic's place in the transcript's number strip, and whether it was answered right.
 */
public class PreviewTopicOrderBean {
    public final String num;
    /**
     * A Boolean rather than boolean, so null can stand for not marked yet.
     */
    public final Boolean right;

    public PreviewTopicOrderBean(String num, Boolean right) {
        this.num = num;
        this.right = right;
    }
}
