/*
 * Uses the parent grid divider offsets for every item except one that spans the whole row, which
 * gets zero offsets on all sides.
 */
package com.xh.business_module.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.itemdecoration.GridDividerItemDecoration;

/**
 * 周日历的网格间距：与普通网格相同，占满一行的条目（下周占位）不留间距
 */
public class CalendarItemDecoration extends GridDividerItemDecoration {

    public CalendarItemDecoration(int space, int color) {
        super(space, color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Position is -1 for a view being removed, and span sizes exist only for grid layouts, so
        // both cases fall back to the parent offsets; for example, with 7 columns an item of span
        // 7 gets no spacing, while an item of span 1 keeps the normal divider.
        if (position >= 0 && manager instanceof GridLayoutManager
                && ((GridLayoutManager) manager).getSpanSizeLookup().getSpanSize(position) == ((GridLayoutManager) manager).getSpanCount()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }
}
