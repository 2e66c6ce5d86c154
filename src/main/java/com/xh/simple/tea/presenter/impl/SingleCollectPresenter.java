package com.xh.simple.tea.presenter.impl;

import com.xh.simple.tea.ui.ISingleCollectView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 单个收藏答案页的 presenter：页面的数据都由 intent 带来
 */
public class SingleCollectPresenter extends XhBasePresenter<ISingleCollectView> {
}
