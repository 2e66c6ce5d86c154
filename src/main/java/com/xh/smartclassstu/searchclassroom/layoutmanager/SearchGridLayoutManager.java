/*
 * Grid layout manager for search results. Its layout pass catches an IndexOutOfBoundsException
 * thrown by the standard grid layout, prints the stack trace and returns, instead of letting the
 * exception crash the list.
 */
package com.xh.smartclassstu.searchclassroom.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 搜索结果的网格；刷新时数据被清空又重新加入，布局时条目越界不再抛出
 */
public class SearchGridLayoutManager extends GridLayoutManager {

    public SearchGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
