package com.xh.red_green_light.tea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical column of the panel's sections (remaining, red, green), sized by their weights.
 */
public class WaveContainer extends LinearLayout {

    public WaveContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so any android:orientation in the layout is overridden to vertical.
        setOrientation(VERTICAL);
    }
}
