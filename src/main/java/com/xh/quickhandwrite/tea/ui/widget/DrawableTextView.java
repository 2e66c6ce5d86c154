package com.xh.quickhandwrite.tea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A key of the teacher's quick-write card: text with its icon (android:drawableStart), whose
 * selected and enabled states show through the icon's state list.
 */
public class DrawableTextView extends AppCompatTextView {

    /**
     * Only the two-argument constructor used by layout inflation is declared.
     */
    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
