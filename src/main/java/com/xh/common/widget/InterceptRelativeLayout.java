/*
 * A relative layout that swallows touch events made by a finger, so only other tool types, such as
 * a stylus, reach its children.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {

    public InterceptRelativeLayout(Context context) {
        this(context,null);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        try {
            // Only the first pointer's tool type is checked. Returning true claims the event
            // without passing it on, and any exception makes the layout decline it.
            if(ev.getToolType(0)==MotionEvent.TOOL_TYPE_FINGER){
                return true;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
