package com.xh.business_module.db;

/**
 * Base of an answer sheet: its task and the answer of the student it was asked for.
 */
public class SimpleAnswerSheetBean {
    private String taskId;
    /**
     * There is no setter, so only reflection fills this; it is null otherwise.
     */
    private SimpleStuAnswersBean myAnswer;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public SimpleStuAnswersBean getMyAnswer() {
        return myAnswer;
    }
}
