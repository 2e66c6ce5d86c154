/*
 * A student's homework row in the teacher's list: identity, task, classroom and desktop, stroke
 * area sizes, the status code, tag, answer-card mark, final score, scored flag and one AnswersBean
 * per answer. Status, tag, final score and scored flag have setters, so the local row can change
 * in place; isPassed folds three status codes into one check.
 */
package com.xh.pdf.http.bean.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's row in the teacher's cloud-bean student list.
 */
public class CloudBeanAnswerBean {
    private int stuId;
    private String stuName;
    private String taskId;
    private String classroomId;
    private String desktopId;
    private ExtendBean extend;
    private int status;
    private boolean tag;
    private float answerCardMark;
    private int finalScore;
    private boolean scoreStatus;
    /**
     * Empty until read, so a row without answers gives an empty list rather than null.
     */
    private List<AnswersBean> answers = new ArrayList<>();

    public int getStuId() {
        return stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isTag() {
        return tag;
    }

    public float getAnswerCardMark() {
        return answerCardMark;
    }

    public int getFinalScore() {
        return finalScore;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public ExtendBean getExtend() {
        return extend;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The teacher has passed the answer (2) or the corrections (4), or sent the corrections back (5).
     */
    public boolean isPassed() {
        // Codes 0, 1 and 3 give false, so a student whose corrections were handed in (3) counts as
        // not passed again.
        return status == 2 || status == 4 || status == 5;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    public boolean isScoreStatus() {
        return scoreStatus;
    }

    public void setScoreStatus(boolean scoreStatus) {
        this.scoreStatus = scoreStatus;
    }
}
