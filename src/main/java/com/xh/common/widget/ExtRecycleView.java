package com.xh.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose scrolling by touch can be turned off, so it only moves as the code scrolls it.
 */
public class ExtRecycleView extends RecyclerView {
    /**
     * True lets touch scroll as usual.
     */
    private boolean slide = true;

    public ExtRecycleView(Context context) {
        super(context);
    }

    public ExtRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When off, touches are never intercepted, so child views still get their taps.
        return slide && super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When off, the list ignores its own touches; scrolling from code still works.
        return slide && super.onTouchEvent(e);
    }
}
