/*
 * Lets the user drag this container sideways. Interception starts only after the finger moves past
 * the touch slop, so taps still reach the children. onTouchEvent then moves the view and records
 * its position in the static curPercentX, which upLayout reapplies on other pages.
 */
package com.xh.business_module.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 可左右拖动的悬浮按钮容器；拖动后的位置（占屏幕宽度的比例）为所有页面共用，-1 表示未拖动过（原位）
 */
public class TouchConstraintLayout extends ConstraintLayout {
    public static float curPercentX = -1f;
    private float downRawX;
    private float downTranslationX;
    private boolean dragging;

    public TouchConstraintLayout(Context context) {
        super(context);
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按记下的比例放到页面上
     */
    public void upLayout(Activity activity) {
        if (curPercentX < 0) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        // Example: decor width 1000, own width 100, left 800 and curPercentX 0.5 give 450 - 800 =
        // -350, which places the view at x 450.
        setTranslationX(curPercentX * (root.getWidth() - getWidth()) - getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = ev.getRawX();
            downTranslationX = getTranslationX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getRawX() - downRawX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        if (parent == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            // Start position plus finger movement, clamped to the parent; for example left 800,
            // start translation 0 and a move of -300 give x 500.
            float x = getLeft() + downTranslationX + event.getRawX() - downRawX;
            float maxX = parent.getWidth() - getWidth();
            x = Math.max(0, Math.min(maxX, x));
            setTranslationX(x - getLeft());
            // When the view is as wide as its parent, maxX is 0 and the stored percentage is left
            // unchanged.
            if (maxX > 0) {
                curPercentX = x / maxX;
            }
        }
        return true;
    }
}
