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
    private int status;
    private boolean tag;
    private float answerCardMark;
    private int finalScore;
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
}
