package com.xh.choice.tea.choice.ui;

public interface IChoiceCheckAnswerView {
    /**
     * Called by the presenter after the server accepted and the students were told.
     */
    void forceHandInSuccess();

    /**
     * Called for transport errors and for non-200 replies alike.
     */
    void forceHandInFailed();

    /**
     * @param count          when the task was published (server time)
     * @param nowTime        the server's time now
     * @param stuOfflineTime when the answering ended, 0 while it goes on
     */
    void showTimeConsuming(long count, long nowTime, boolean isForceSubmitted, long stuOfflineTime);
}
