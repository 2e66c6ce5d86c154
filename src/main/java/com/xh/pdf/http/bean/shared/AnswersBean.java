package com.xh.pdf.http.bean.shared;

/**
 * One answer of a student's cloud-bean homework.
 */
public class AnswersBean {
    private boolean scoreStatus;
    private String answer;
    private String reply;
    private String modifyAnswer;
    private String comments;

    public boolean isScoreStatus() {
        return scoreStatus;
    }

    public String getAnswer() {
        return answer;
    }

    public String getReply() {
        return reply;
    }

    public String getModifyAnswer() {
        return modifyAnswer;
    }

    public String getComments() {
        return comments;
    }
}
