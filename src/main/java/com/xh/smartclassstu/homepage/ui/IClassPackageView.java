package com.xh.smartclassstu.homepage.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 课堂包详情页：列表由其中的 ClassListFragment 加载
 */
public interface IClassPackageView extends IBaseView {
}
