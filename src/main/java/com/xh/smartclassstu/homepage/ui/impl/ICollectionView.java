package com.xh.smartclassstu.homepage.ui.impl;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 收藏页（课堂收藏、任务收藏）
 */
public interface ICollectionView extends IBaseView {
}
