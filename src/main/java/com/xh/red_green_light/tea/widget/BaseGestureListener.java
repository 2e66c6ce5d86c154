package com.xh.red_green_light.tea.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that takes every gesture from its first touch, so flings reach its subclass.
 */
public class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false would make GestureDetector drop the rest of the gesture, so no scroll or
        // fling would be reported.
        return true;
    }
}
