/*
 * A relative layout that, while its intercept flag is set, takes every touch for itself so its
 * children get none, and consumes those touches.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The PDF page area: while it intercepts, nothing inside it (page, notes) gets touches.
 */
public class PdfInterceptRelativeLayout extends RelativeLayout {

    private boolean intercept;

    public PdfInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so it does not pass on to views behind this layout.
        return intercept || super.onTouchEvent(event);
    }
}
