/*
 * Adds fixed empty space around every item of a RecyclerView laid out by a LinearLayoutManager,
 * and draws nothing.
 */
package com.xh.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager; any
        // other layout manager throws ClassCastException here.
        int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        // Both branches set the same insets in pixels, so topBottom = 8 puts 8 px above and below
        // each item and 16 px between neighbours.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = topBottom;
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        } else {
            outRect.right = leftRight;
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }
}
