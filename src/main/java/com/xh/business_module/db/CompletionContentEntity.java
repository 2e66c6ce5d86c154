package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One blank of a fill-in task and how the class answered it.
 */
public class CompletionContentEntity implements MultiItemEntity {
    private int index;
    private String content;
    private int accuracy;
    private int answerCount;
    /**
     * eachRowNum is also the adapter view type, so each distinct row count needs its own item
     * layout registered with the adapter.
     */
    private int eachRowNum;

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    /** The adapters lay a blank out by the number of blanks per row. */
    @Override
    public int getItemType() {
        return eachRowNum;
    }
}
