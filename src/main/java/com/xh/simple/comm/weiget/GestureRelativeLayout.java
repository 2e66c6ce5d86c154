/*
 * Relative layout that copies each touch event to an optional GestureDetector before normal
 * dispatch, so a fling can be spotted without taking events from children. The listener is set
 * with setGestureListener and removed with clearGestureListener. isToBound lets callers check
 * whether a zoomed image has reached its horizontal edge before treating a fling as a switch.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.xh.xhcore.common.util.XHDensityUtil;

/**
 * 看着触摸事件交给手势监听(快滑切换学生)，事件照常分发给子 view
 */
public class GestureRelativeLayout extends RelativeLayout {
    /**
     * 认作一次滑动的最小距离(px)
     */
    public static final float MIN_MOVE_INSTANCE = XHDensityUtil.dp2px(50.0F);
    private GestureDetector mGestureDetector;

    public GestureRelativeLayout(Context context) {
        super(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(ISimpleGestureListener listener) {
        // Each call builds a new detector, replacing the previous listener.
        mGestureDetector = new GestureDetector(getContext(), listener);
    }

    public void clearGestureListener() {
        mGestureDetector = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null) {
            // The detector's result is ignored and super always runs, so children still receive
            // every event.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 图片已移到左右边界(或没放大，不能再横向移动)
     */
    public static boolean isToBound(GestureController controller) {
        RectF area = new RectF();
        State state = controller.getState();
        controller.getStateController().getMovementArea(state, area);
        // Compares x with the movement area. With left -200 and right 0, x = -100 gives false and
        // x = 0 gives true.
        return state.getX() <= area.left || state.getX() >= area.right;
    }

    /**
     * 只需关心快滑
     */
    public static class ISimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
    }
}
