/*
 * A Chronometer with the two standard view constructors; timing, base time and format all come
 * from Chronometer itself.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * The elapsed-time text of a running task.
 */
public class TimeTextView extends Chronometer {

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
