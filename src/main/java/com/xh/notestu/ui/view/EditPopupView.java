package com.xh.notestu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The notebook's layer over the screen; touches outside its window pass to the screen beneath.
 */
public class EditPopupView extends FrameLayout {

    /**
     * The constructor layout inflation calls.
     */
    public EditPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
