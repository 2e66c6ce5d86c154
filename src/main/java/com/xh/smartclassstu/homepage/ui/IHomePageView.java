/*
 * Gives the presenter the filter icon view, and receives the chosen filter and toast text back.
 */
package com.xh.smartclassstu.homepage.ui;

import android.widget.ImageView;

import com.xh.responsebean.FilterItem;
import com.xh.xhcore.common.base.IBaseView;

/**
 * 首页：筛选按钮和筛选结果
 */
public interface IHomePageView extends IBaseView {

    ImageView getIvFilter();

    void callBackFilterLimit(FilterItem item);

    void showToast(String msg);
}
