package com.xh.player.presenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a course player shows its pages in; other screens look for it to know whether a course
 * is playing over them.
 */
public class PlayerView extends FrameLayout {

    /**
     * Adds nothing to FrameLayout; only its type matters to screens checking for a playing course.
     */
    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
