/*
 * Contract the classmates' answer list page implements for paged results, refresh state and
 * updates to single students.
 */
package com.xh.simple.stu.ui;

import com.xh.business_module.db.SimpleStuAnswersBean;

import java.util.List;

/**
 * 同学答案列表
 */
public interface ISimpleAnswerListView {
    /**
     * isRefresh 为 true 时替换列表，否则追加一页
     */
    void queryOnePageStudentAnswerListSuccess(boolean isRefresh, boolean scoreIsOpen, List<SimpleStuAnswersBean> stuAnswersBeanList);

    /**
     * isRefresh tells whether the failed load was a refresh or a following page.
     */
    void queryOnePageStudentAnswerListFail(boolean isRefresh);

    void endSwipeRefresh();

    void updateStudentAnswerInfo(SimpleStuAnswersBean stuAnswersBean);

    /**
     * Updates only the like count of the student with this id.
     */
    void updateStudentLikeNum(int stuId, int likeCount);

    void setScoreIsOpen(boolean scoreIsOpen);
}
