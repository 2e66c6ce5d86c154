/*
 * Receives the outcome of a collected-list page: the answer beans on success, or a code and
 * message on failure.
 */
package com.xh.simple.tea.presenter;

import com.xh.business_module.db.CollectAnswerBean;

import java.util.List;

/**
 * 收藏夹列表
 */
public interface ITotalCollectPresenter {
    void queryOnePageCollectListSuccess(List<CollectAnswerBean> collectAnswerBeanList);

    void queryOnePageCollectListFail(int code, String msg);
}
