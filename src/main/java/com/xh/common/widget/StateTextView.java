package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button whose looks follow its enabled and selected state, through state lists in its
 * layout.
 */
public class StateTextView extends AppCompatTextView {

    public StateTextView(Context context) {
        super(context);
    }

    /**
     * The constructor used when inflating from a layout; state lists set there give the enabled
     * and selected looks.
     */
    public StateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
