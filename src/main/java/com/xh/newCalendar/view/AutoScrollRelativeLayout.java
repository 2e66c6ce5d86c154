/*
 * A RelativeLayout that watches every touch before its children see it, once the feature is
 * enabled and a top view is set. Vertical moves shift the top view's translation between minus its
 * height and zero. Lifting the finger tells each scroll-end listener whether the last move went
 * down. Every event still goes on to the normal dispatch. Turning the feature off puts the top
 * view back in place.
 */
package com.xh.newCalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 周日历页面的外层：开启顶部滚动时，上下拖动把顶部标题栏（setView）推出或拉回，
 * 每次拖动结束告诉监听者是回到了顶部（向下拖）还是继续往下看（向上拖）。
 */
public class AutoScrollRelativeLayout extends RelativeLayout {

    public interface OnScrollEndListener {
        void onScrollEnd(boolean isTop);
    }

    private final List<OnScrollEndListener> scrollEndListeners = new ArrayList<>();
    /**
     * The bar that drags move; until it is set, touches are passed on without any effect.
     */
    private View topView;
    private boolean topScrollEnable;
    /**
     * Raw screen Y of the previous event, so each move adds only the distance covered since then.
     */
    private float lastY;
    /**
     * Holds the direction of the last move only: a drag that goes down a long way and then up a
     * little reports false.
     */
    private boolean movedDown;

    public AutoScrollRelativeLayout(Context context) {
        super(context);
    }

    public AutoScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View topView) {
        this.topView = topView;
    }

    public void setTopScrollEnable(boolean topScrollEnable) {
        this.topScrollEnable = topScrollEnable;
        // Disabling also resets the bar, so it is not left half hidden.
        if (!topScrollEnable) {
            resumeTopDefault();
        }
    }

    /**
     * 顶部标题栏回到原位
     */
    public void resumeTopDefault() {
        if (topView != null) {
            topView.setTranslationY(0);
        }
    }

    public void addOnScrollEndListener(OnScrollEndListener listener) {
        if (!scrollEndListeners.contains(listener)) {
            scrollEndListeners.add(listener);
        }
    }

    public void removeOnScrollEndListener(OnScrollEndListener listener) {
        scrollEndListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // All handling happens before super.dispatchTouchEvent, which still delivers every event,
        // so children scroll as usual.
        if (topScrollEnable && topView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getRawY is in screen coordinates, so the distance is not affected by the top
                    // view's own translation.
                    float dy = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    movedDown = dy > 0;
                    float translation = topView.getTranslationY() + dy;
                    // The translation is clamped to [-height, 0]. For a 120px bar at -100, a move
                    // of -50 gives -150, which is clamped to -120, so the bar stops fully hidden
                    // and never drops below its place.
                    topView.setTranslationY(Math.max(-topView.getHeight(), Math.min(0, translation)));
                    break;
                case MotionEvent.ACTION_UP:
                    // The loop runs over a copy, so a listener may remove itself during its call.
                    for (OnScrollEndListener listener : new ArrayList<>(scrollEndListeners)) {
                        listener.onScrollEnd(movedDown);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
