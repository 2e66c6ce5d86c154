/*
 * Draws a flat colored bar between vertically stacked RecyclerView rows, optionally inset from the
 * left and right edges. getItemOffsets reserves room below each row except the last, and onDraw
 * paints a bar into that gap, so both must use the same dividerHeight.
 */
package com.xh.common.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.util.Utils;
import com.xh.ztkt.R;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int paddingLeft,paddingRight;
    private int dividerHeight;

    public CommonItemDecoration(Context context){
        // The bar's thickness is taken from the drawable's intrinsic height; only that height is
        // used, and the drawable itself is never drawn.
        dividerHeight=ContextCompat.getDrawable(context, R.drawable.recycler_line).getIntrinsicHeight();
        dividerPaint.setColor(ContextCompat.getColor(context,R.color.color_E0E0E0));
    }

    public CommonItemDecoration(Context context,int paddingLeft,int paddingRight) {
        dividerHeight=ContextCompat.getDrawable(context, R.drawable.recycler_line).getIntrinsicHeight();
        dividerPaint.setColor(ContextCompat.getColor(context,R.color.color_E0E0E0));
        // Insets arrive in dp and are stored in pixels, then added to the RecyclerView's own
        // padding when drawing.
        this.paddingLeft= Utils.getPixelsFromDp(paddingLeft);
        this.paddingRight=Utils.getPixelsFromDp(paddingRight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = state.getItemCount();
        // Space for the divider is reserved under every item but the last.
        if (parent.getChildAdapterPosition(view) < itemCount - 1) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // The bar spans the parent's padded width minus the insets, whatever each child's own left
        // and right are.
        int parentLeft = parent.getPaddingLeft()+paddingLeft;
        int parentRight = parent.getWidth() - parent.getPaddingRight()-paddingRight;
        // Loops by layout index, not adapter position, and stops before the last attached child,
        // so the bottom visible row gets no bar even when more rows follow off-screen.
        for (int i = 0; i < childCount-1; i++) {
            final View child = parent.getChildAt(i);
            float top =child.getBottom();
            float bottom = child.getBottom() +dividerHeight;
            c.drawRect(parentLeft,top,parentRight, bottom, dividerPaint);
        }

    }
}
