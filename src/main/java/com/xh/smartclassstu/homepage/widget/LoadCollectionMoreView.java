package com.xh.smartclassstu.homepage.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 收藏任务列表加载更多时的底部状态行
 */
public class LoadCollectionMoreView extends LoadMoreView {
}
