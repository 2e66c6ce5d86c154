/*
 * Presenter contract for the classmates' answer list: read bundle arguments, set task type, sort
 * and mark mode, page through answers, open one student, and react to messages.
 */
package com.xh.simple.stu.presenter;

import android.os.Bundle;

import com.xh.business_module.db.SimpleStuAnswersBean;

import java.util.List;

/**
 * 同学答案列表的 presenter
 */
public interface ISimpleAnswerListPresenter {
    void initBundleData(Bundle bundle);
    void initStudentAnswerList(int taskType, boolean isSortByLikeNum, boolean isMark);
    void queryFirstPageStudentAnswerList();
    void queryNextPageStudentAnswerList();
    void startSingleStudentAnswer(int stuId);
    void changeSortMethod(boolean isByLikeNum);
    void setRemarkListState(boolean isMark);
    void onMsgEvent(String action, Object data);
    /**
     * There are two success callbacks; the second also says whether viewing the list is permitted.
     */
    void queryOnePageStudentAnswerListSuccess(int requestPageIndex, List<SimpleStuAnswersBean> stuAnswersBeanList);
    void queryOnePageStudentAnswerListSuccess(boolean canLookAnswerListPermission, int requestPageIndex, List<SimpleStuAnswersBean> stuAnswersBeans);
    void queryOnePageStudentAnswerListFail(int resultCode, String resultDesc);
}
