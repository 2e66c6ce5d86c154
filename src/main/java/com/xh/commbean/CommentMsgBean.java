/*
 * Holds the details shown when a teacher starts commenting on one student's answer: the student's
 * name, the answer image URL, a modified answer, a correction URL and a width and height. It has
 * no logic. Setters fill the fields and getters read back every field except the width and height.
 */
package com.xh.commbean;

/**
 * 老师开始点评某个学生的云豆作答（消息 1011002）
 */
public class CommentMsgBean {

    private String name;
    private String answerUrl;
    private String modifyAnswer;
    private String correctUrl;
    private int stuWidth;
    private int stuHeight;

    public void setName(String name) {
        this.name = name;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public void setModifyAnswer(String modifyAnswer) {
        this.modifyAnswer = modifyAnswer;
    }

    public void setCorrectUrl(String correctUrl) {
        this.correctUrl = correctUrl;
    }

    public void setStuWidth(int stuWidth) {
        this.stuWidth = stuWidth;
    }

    public void setStuHeight(int stuHeight) {
        this.stuHeight = stuHeight;
    }

    public String getName() {
        return name;
    }

    public String getAnswerUrl() {
        return answerUrl;
    }

    public String getModifyAnswer() {
        return modifyAnswer;
    }

    public String getCorrectUrl() {
        return correctUrl;
    }
}
