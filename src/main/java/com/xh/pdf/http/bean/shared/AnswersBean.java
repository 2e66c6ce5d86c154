/*
 * One answer of a student's homework: the answer, the teacher's reply strokes, a modified answer,
 * comments, a score, a scored flag and a list of comment beans. Only the scored flag, reply,
 * comments and score have setters, so just those can change after the bean is read; the answer and
 * modified answer stay as received.
 */
package com.xh.pdf.http.bean.shared;

import com.xh.pdf.http.bean.res.CloudBeanCommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of a student's cloud-bean homework.
 */
public class AnswersBean {
    private boolean scoreStatus;
    private String answer;
    private String reply;
    private String modifyAnswer;
    private String comments;
    private int score;
    /**
     * Starts as an empty list on construction, so a response without this field still yields an
     * empty list rather than null.
     */
    private List<CloudBeanCommentBean> cloudBeanComments = new ArrayList<>();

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

    public void setScoreStatus(boolean scoreStatus) {
        this.scoreStatus = scoreStatus;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<CloudBeanCommentBean> getCloudBeanComments() {
        return cloudBeanComments;
    }
}
