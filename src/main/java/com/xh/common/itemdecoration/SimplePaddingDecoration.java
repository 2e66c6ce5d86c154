/*
 * Separates RecyclerView rows with a one-pixel line. Every row, including the last, gets one pixel
 * of bottom offset, and onDraw fills that pixel under each attached child except the last.
 */
package com.xh.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int dividerHeight;

    public SimplePaddingDecoration() {
        dividerPaint.setColor(Color.parseColor("#E4E4E4"));
        dividerHeight = 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Unlike the drawing loop, this offset also applies to the final row, which leaves an
        // unpainted one-pixel gap under it.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // The line runs across the parent's full padded width.
        int parentLeft = parent.getPaddingLeft();
        int parentRight = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount-1; i++) {
            final View child = parent.getChildAt(i);
            float top = child.getBottom();
            float bottom = child.getBottom() + dividerHeight;
            if (i != childCount - 1) {//最后一个item不绘制
                c.drawRect(parentLeft, top, parentRight, bottom, dividerPaint);//绘制
            }
        }
    }
}
