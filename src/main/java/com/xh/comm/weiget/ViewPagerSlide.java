package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose swiping can be switched off (setNoScroll), and that does not page while a page
 * holds a shape being edited (a scroll listener answers true).
 */
public class ViewPagerSlide extends ViewPager {

    private boolean noScroll;
    private final List<OnViewPagerScrollListener> scrollListeners = new ArrayList<>();

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void addScrollListener(OnViewPagerScrollListener listener) {
        // Duplicates are kept and asked again each time.
        scrollListeners.add(listener);
    }

    /**
     * noScroll wins; otherwise any listener answering true blocks sliding.
     */
    private boolean canSlide() {
        if (noScroll) {
            return false;
        }
        for (OnViewPagerScrollListener listener : scrollListeners) {
            if (listener.isGeometryEditable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touches to the page's children.
        return canSlide() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager does not take the gesture.
        return canSlide() && super.onTouchEvent(ev);
    }

    public interface OnViewPagerScrollListener {
        /**
         * @return true while the current page edits a shape, so the pager must not slide
         */
        boolean isGeometryEditable();
    }
}
