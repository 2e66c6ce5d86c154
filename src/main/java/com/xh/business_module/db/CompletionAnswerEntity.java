package com.xh.business_module.db;

/**
 * The teacher's answer to one blank.
 */
public class CompletionAnswerEntity {
    /**
     * The class is read-only; index and answer keep whatever values they were first filled with.
     */
    private int index;
    private String answer;

    public int getIndex() {
        return index;
    }

    public String getAnswer() {
        return answer;
    }
}
