package com.xh.common.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The footer of the course list while more pages load: the adapter's one line of state text.
 */
public class CourseListLoadMoreView extends LoadMoreView {
}
