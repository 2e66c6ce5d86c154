package com.xh.answersheet.common.bean;

/**
 * The answer card of a task as the screens see it: whether the teacher has one (and its id), and
 * whether the student has handed it in.
 */
public class AnswerStateBean {
    public String answerCardId;
    private String taskId;
    /**
     * Both states start NONE until a screen sets them.
     */
    private TeaState teaState = TeaState.NONE;
    private StuState stuState = StuState.NONE;

    public enum TeaState {
        NONE, HAVE
    }

    public enum StuState {
        /**
         * StudentAnswerManager sets HAVE_COMMIT_END after a successful hand-in.
         */
        NONE, NOT_COMMIT, HAVE_COMMIT_END
    }

    public String getAnswerCardId() {
        return answerCardId;
    }

    public void setAnswerCardId(String answerCardId) {
        this.answerCardId = answerCardId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public TeaState getTeaState() {
        return teaState;
    }

    public void setTeaState(TeaState teaState) {
        this.teaState = teaState;
    }

    public StuState getStuState() {
        return stuState;
    }

    public void setStuState(StuState stuState) {
        this.stuState = stuState;
    }
}
