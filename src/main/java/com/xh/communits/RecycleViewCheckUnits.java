/*
 * Reports whether a list can no longer scroll down. Direction 1 asks about scrolling down, and a
 * null view counts as not at the bottom.
 */
package com.xh.communits;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滑动检查
 */
public class RecycleViewCheckUnits {

    /**
     * 列表已滑到底部（不能再向下滚动）
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        return recyclerView != null && !recyclerView.canScrollVertically(1);
    }
}
