/*
 * Gives each grid cell offsets so that neighbouring cells are parted by space pixels while every
 * column keeps the same width, then paints those offsets in the colour. getItemOffsets splits each
 * horizontal gap between the two neighbouring cells by their span position and adds a top gap to
 * every row but the first. onDraw fills the left, right and top offsets of each visible child.
 */
package com.xh.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of one width between the cells of a grid, painted in one colour; none along the
 * grid's outer edges.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int space, int color) {
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get a negative value, and layouts other than a grid
        // get no offsets.
        if (position < 0 || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        int column = lookup.getSpanIndex(position, spanCount);
        int columnEnd = column + lookup.getSpanSize(position);
        // each cell gives up its share so that every gap is {@code space} and the cells stay equal
        outRect.left = column * space / spanCount;
        // Example with 3 spans and space 12: column 0 gets left 0 and right 8, column 1 gets 4 and
        // 4, column 2 gets 8 and 0, so every cell loses 8 and each gap is 8+4=12.
        outRect.right = space - columnEnd * space / spanCount;
        // Only rows after the first get a top gap, so the grid's top edge stays flush.
        outRect.top = lookup.getSpanGroupIndex(position, spanCount) > 0 ? space : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            manager.getDecoratedBoundsWithMargins(child, bounds);
            // The bounds include the margins, so the margin area is painted too.
            c.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, paint);
            c.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            c.drawRect(child.getLeft(), bounds.top, child.getRight(), child.getTop(), paint);
        }
    }
}
