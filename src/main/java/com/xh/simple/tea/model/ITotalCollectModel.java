/*
 * Declares one void call that asks for a page of the collected-answers list.
 */
package com.xh.simple.tea.model;

import com.xh.tea.bean.req.CollectListReqBean;

/**
 * 收藏夹的请求
 */
public interface ITotalCollectModel {
    void queryOnePageCollectList(CollectListReqBean reqBean);
}
