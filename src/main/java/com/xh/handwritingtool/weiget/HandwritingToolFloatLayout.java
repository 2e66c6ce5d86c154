/*
 * Moves the layout by translation while it is dragged, clamped inside its parent, and stores its
 * position as a fraction of the free width and height in static fields shared by all instances.
 * upLayout turns those fractions back into a translation inside the activity's content view, so a
 * new instance or a resized screen returns to the same relative spot. Each move measures its delta
 * from the last raw point, then makes that point the new start.
 */
package com.xh.handwritingtool.weiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The floating toolbar. It is dragged by hand over the screen's content; its place is kept as a
 * share of the free room (0 = left/top, 1 = right/bottom), the same for every floating toolbar.
 */
public class HandwritingToolFloatLayout extends ConstraintLayout {
    public static float curPercentX = 1;
    public static float curPercentY = 1;
    private float mDownX;
    private float mDownY;

    public HandwritingToolFloatLayout(Context context) {
        super(context);
    }

    public HandwritingToolFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the toolbar at the kept shares of the activity's content area.
     */
    public void upLayout(Activity activity) {
        View content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Example: with curPercentX 0.5, content 1000 px wide and this view 200 px wide,
        // translationX is 0.5 × 800 = 400. If the view is wider than the content, the room is 0
        // and the view sits at 0.
        setTranslationX(curPercentX * Math.max(0, content.getWidth() - getWidth()));
        setTranslationY(curPercentY * Math.max(0, content.getHeight() - getHeight()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        if (parent == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The room is at least 1, so the fractions below never divide by zero.
            int roomX = Math.max(1, parent.getWidth() - getWidth());
            int roomY = Math.max(1, parent.getHeight() - getHeight());
            float x = Math.min(roomX, Math.max(0, getTranslationX() + event.getRawX() - mDownX));
            float y = Math.min(roomY, Math.max(0, getTranslationY() + event.getRawY() - mDownY));
            setTranslationX(x);
            setTranslationY(y);
            curPercentX = x / roomX;
            curPercentY = y / roomY;
            mDownX = event.getRawX();
            mDownY = event.getRawY();
        }
        // Returning true for every event makes this layout take the rest of a gesture whose down
        // it received.
        return true;
    }
}
