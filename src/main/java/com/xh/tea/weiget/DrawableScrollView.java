/*
 * A handwriting scroll view that lets stylus input reach its children while finger input can still
 * scroll. It reports every scroll position to an optional observer and can be frozen through
 * requestInterceptTouchEvent. On each intercept check it tells an optional callback whether the
 * input was a pen (TAG_PEN) or a finger (TAG_TOUCH), always with a null payload.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhitongyunle.xh_handwriting.HandScrollView;

public class DrawableScrollView extends HandScrollView {
    private static final String TAG = "DrawableScrollView";
    public static final int TAG_TOUCH = 0;
    public static final int TAG_PEN = 1;

    public interface IScrollChangeObserver {
        /**
         * 滑动变化的时候调用该接口
         */
        void onScrollChange(int scrollX, int scrollY);
    }

    private IScrollChangeObserver scrollRecorder;

    public void registerScrollChangeObserver(IScrollChangeObserver callback) {
        scrollRecorder = callback;
    }

    public DrawableScrollView(Context context) {
        super(context);
    }

    public DrawableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollRecorder != null) {
            // After super has run, getScrollX and getScrollY equal the new position l and t.
            scrollRecorder.onScrollChange(getScrollX(), getScrollY());
        }
    }

    public interface HandScrollViewCallback {
        void back(int type, Object obtain);
    }

    private HandScrollViewCallback callback;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first pointer's tool type is checked, so a gesture is classed by whichever
        // pointer touched first.
        final int toolType = ev.getToolType(0);
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {

            if (callback != null) {
                callback.back(TAG_PEN, null);
            }
            // Returning false never steals a stylus gesture, so pen strokes always reach the child
            // view.
            return false;
        } else {
            if (callback != null) {
                callback.back(TAG_TOUCH, null);
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * When true, onTouchEvent consumes touches without scrolling and scrollBy does nothing, but
     * scrollTo still moves the content.
     */
    boolean isInterceptTouchEvent = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isInterceptTouchEvent || super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void scrollTo(float x, float y) {
        // The casts truncate toward zero, for example (12.9, -3.7) scrolls to (12, -3).
        scrollTo((int) x, (int) y);
    }

    public void requestInterceptTouchEvent(boolean isInterceptTouchEvent) {
        this.isInterceptTouchEvent = isInterceptTouchEvent;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (!isInterceptTouchEvent) {
            super.scrollBy(x, y);
        }
    }

    public HandScrollViewCallback getCallback() {
        return callback;
    }

    public void setCallback(HandScrollViewCallback callback) {
        this.callback = callback;
    }


}
