// Stand-in for RecyclerViewDivider (com.jaeger, not served here), written from this app's callers: a
// line of the given colour and size (dp) between rows, or columns for a horizontal list. Style bits:
// STYLE_BETWEEN draws between items, STYLE_ENDS before the first and after the last; the first
// startSkipCount and last endSkipCount items get no line.
package com.jaeger.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int STYLE_ENDS = 1;
    public static final int STYLE_BETWEEN = 2;

    private final boolean vertical;
    private final int style;
    private final int size;
    private final int startSkipCount;
    private final int endSkipCount;
    private final Paint paint = new Paint();

    private RecyclerViewDivider(Builder builder) {
        vertical = builder.orientation == LinearLayoutManager.VERTICAL;
        style = builder.style;
        size = Math.max(1, Math.round(builder.size * builder.context.getResources().getDisplayMetrics().density));
        startSkipCount = builder.startSkipCount;
        endSkipCount = builder.endSkipCount;
        paint.setColor(builder.color);
    }

    /** {line before the item, line after it}, in pixels. */
    private int[] lines(int position, int count) {
        if (position < startSkipCount || position >= count - endSkipCount) {
            return new int[]{0, 0};
        }
        boolean ends = (style & STYLE_ENDS) != 0;
        int before = position == 0 && ends ? size : 0;
        int after = position < count - 1 ? ((style & STYLE_BETWEEN) != 0 ? size : 0) : (ends ? size : 0);
        return new int[]{before, after};
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int[] lines = lines(parent.getChildAdapterPosition(view), state.getItemCount());
        if (vertical) {
            outRect.set(0, lines[0], 0, lines[1]);
        } else {
            outRect.set(lines[0], 0, lines[1], 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int[] lines = lines(parent.getChildAdapterPosition(child), state.getItemCount());
            if (vertical) {
                canvas.drawRect(child.getLeft(), child.getTop() - lines[0], child.getRight(), child.getTop(), paint);
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + lines[1], paint);
            } else {
                canvas.drawRect(child.getLeft() - lines[0], child.getTop(), child.getLeft(), child.getBottom(), paint);
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + lines[1], child.getBottom(), paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int orientation = LinearLayoutManager.VERTICAL;
        private int style = STYLE_BETWEEN;
        private int color;
        private float size = 1f;
        private int startSkipCount;
        private int endSkipCount;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            return setColor(ContextCompat.getColor(context, colorRes));
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setStartSkipCount(int startSkipCount) {
            this.startSkipCount = startSkipCount;
            return this;
        }

        public Builder setEndSkipCount(int endSkipCount) {
            this.endSkipCount = endSkipCount;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
