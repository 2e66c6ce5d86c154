/*
 * Declares the callbacks a page implements to hear the answer card's load result, its showing and
 * editing, the student's hand-in and score updates.
 */
package com.xh.answersheet.common.helper;

import com.xh.answersheet.common.bean.AnswerStateBean;

/**
 * The answer card's events, as the page that shows it hears them.
 */
public class OnAnswerCardStateHelper {

    public interface OnAnswerCardStateListener {
        void onStateCallBackSuccess(AnswerStateBean answerStateBean);

        void onStateCallBackFailed(String errorLessonId, int status, String taskId);

        void onShowStateChange(boolean isEnter);

        void onSaveOrEditSuccess(boolean isCreate);

        void onLeftViewStateChange(boolean isShow);

        void doStuSubmitSuccess(AnswerStateBean answerStateBean);

        void onScoreRefresh(float score);
    }
}
