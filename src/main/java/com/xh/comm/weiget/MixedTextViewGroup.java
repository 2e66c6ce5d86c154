package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text made from a string resource and its argument, e.g. "%s人" with a count.
 */
public class MixedTextViewGroup extends LinearLayout {

    private final TextView textView;

    public MixedTextViewGroup(Context context) {
        this(context, null);
    }

    public MixedTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public void setText(int formatResId, String value) {
        // The value fills the format's argument; e.g. "%s人" with "5" shows "5人".
        textView.setText(getContext().getString(formatResId, value));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
