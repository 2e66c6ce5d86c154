/*
 * Adds load-more to a SwipeRefreshLayout. setOnRefreshLoadMoreListener sends the pull gesture to
 * onRefresh and watches each RecyclerView child for a downward scroll that reaches the end. It
 * then calls onLoadMore once and makes no further call until finishLoadMore. Callers end a refresh
 * with finishRefresh.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh, and load more when its list is scrolled to the end.
 */
public class SimpleRefreshLayout extends SwipeRefreshLayout {
    private boolean loadingMore;

    public interface OnRefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public SimpleRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SimpleRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener::onRefresh);
        // Only children present at the time of this call are watched, so the RecyclerView must
        // already be added. Each call adds another scroll listener.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // All of these must hold: the scroll moved down, no load or refresh is
                        // running, and the list cannot scroll further down. A list too short to
                        // fill the view never scrolls, so it never loads more.
                        if (dy > 0 && !loadingMore && !isRefreshing() && !recyclerView.canScrollVertically(1)) {
                            loadingMore = true;
                            listener.onLoadMore();
                        }
                    }
                });
            }
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        loadingMore = false;
    }
}
