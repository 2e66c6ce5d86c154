/*
 * Handwriting view whose touch handling can be switched off with setTouchEnable.
 */
package com.xh.simple.comm.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * 作答区的手写层；有悬浮图片时不接收触摸，让图片可拖动
 */
public class MyHandWritingView extends HandWritingView {
    private boolean mTouchEnable = true;

    public MyHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnable(boolean touchEnable) {
        mTouchEnable = touchEnable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, super is skipped and false is returned, so the event is not consumed and
        // stays available to other views.
        return mTouchEnable && super.onTouchEvent(event);
    }
}
