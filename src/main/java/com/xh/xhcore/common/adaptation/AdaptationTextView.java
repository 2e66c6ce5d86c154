/*
 * Adds no behaviour of its own. All three constructors, including the context-and-attributes one
 * used when inflating from XML, pass straight to AppCompatTextView, so attributes and styling work
 * as for any text view.
 */
package com.xh.xhcore.common.adaptation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the adapted layouts; their sizes come from TextViewAdaptationUtil.
 */
public class AdaptationTextView extends AppCompatTextView {

    public AdaptationTextView(Context context) {
        super(context);
    }

    public AdaptationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
