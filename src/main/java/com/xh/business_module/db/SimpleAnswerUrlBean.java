package com.xh.business_module.db;

/**
 * One url of an answer page: the answer, the teacher reply on it and where the reply was downloaded.
 */
public class SimpleAnswerUrlBean {
    private String answer;
    private String textAnswer;
    private String reply;
    private String downloadReply;

    public String getAnswer() {
        return answer;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public String getReply() {
        return reply;
    }

    public String getDownloadReply() {
        return downloadReply;
    }

    public void setDownloadReply(String downloadReply) {
        this.downloadReply = downloadReply;
    }
}
