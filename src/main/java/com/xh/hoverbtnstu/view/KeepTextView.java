package com.xh.hoverbtnstu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The class end count-down: its width is kept for the widest text of the same length (keepText,
 * e.g. the minutes), so the digits do not shift; setTargetValue scales the text.
 */
public class KeepTextView extends AppCompatTextView {
    private float baseSize;

    public KeepTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taken once from the initial size; setTargetValue always scales from it, not from the
        // current size.
        baseSize = getTextSize();
    }

    public void setText(String text, String keepText) {
        setText(text);
        // Every digit is measured as 8. For example, 11:11 gets the width of 88:88, so the digits
        // do not shift.
        setMinWidth((int) getPaint().measureText(text.replaceAll("\\d", "8")));
    }

    /** 0..1, the share of the full size the text shows at. */
    public void setTargetValue(float targetValue) {
        // Clamped to 0.5..1. For example, 0.2 shows at half size and 1.5 at full size.
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, baseSize * Math.max(0.5f, Math.min(1f, targetValue)));
    }
}
