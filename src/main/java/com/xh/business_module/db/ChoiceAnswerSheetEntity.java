/*
 * Read-only answer sheet of a choice task: task id, style, num, whether answers are set, and the
 * student's own answer.
 */
package com.xh.business_module.db;

/**
 * The answer sheet of a choice task.
 */
public class ChoiceAnswerSheetEntity {
    private String taskId;
    private int style;
    private int num;
    private int isSetAnswer;
    private SingleStuChoiceAnswerEntity myAnswer;

    public String getTaskId() {
        return taskId;
    }

    public int getStyle() {
        return style;
    }

    public int getNum() {
        return num;
    }

    public int getIsSetAnswer() {
        return isSetAnswer;
    }

    public SingleStuChoiceAnswerEntity getMyAnswer() {
        return myAnswer;
    }
}
