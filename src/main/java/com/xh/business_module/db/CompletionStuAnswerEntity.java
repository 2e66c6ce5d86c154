package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A student's answer to one blank.
 */
public class CompletionStuAnswerEntity implements MultiItemEntity {
    private int index;
    private String answer;
    /**
     * isRight is an int flag rather than a boolean; a value of 0 is also what an unfilled field
     * holds.
     */
    private int isRight;
    private int answerCount;
    /**
     * eachRowNum is also the adapter view type, so each distinct row count must have a layout
     * registered with the adapter.
     */
    private int eachRowNum;

    public int getIndex() {
        return index;
    }

    public String getAnswer() {
        return answer;
    }

    public int getIsRight() {
        return isRight;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getEachRowNum() {
        return eachRowNum;
    }

    /** The adapters lay a blank out by the number of blanks per row. */
    @Override
    public int getItemType() {
        return eachRowNum;
    }
}
