package com.xh.answersheet.teacher.bean;

/**
 * A row of the quick-create dialog: how many topics of one type the new card gets.
 */
public class QuickCreateTopicBean {
    /**
     * Type code as AnswerSheetHelper reads it: 3 gets two options, 7 none, any other four.
     */
    private int type;
    private int num;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
