/*
 * Subclasses the gesture library's zoom-and-pan frame layout with only the one- and two-argument
 * constructors, so it can be built in code or inflated from XML.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alexvasilkov.gestures.views.GestureFrameLayout;

/**
 * The zoom and pan frame of the blackboards.
 */
public class XhGestureFrameLayout extends GestureFrameLayout {

    public XhGestureFrameLayout(Context context) {
        super(context);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
