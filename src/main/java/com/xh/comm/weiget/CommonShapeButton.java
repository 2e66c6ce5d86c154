package com.xh.comm.weiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The shared button whose shape and colours come from its background; the text colour may differ
 * between the normal and the selected/pressed state.
 */
public class CommonShapeButton extends AppCompatButton {

    public CommonShapeButton(Context context) {
        this(context, null);
    }

    public CommonShapeButton(Context context, AttributeSet attrs) {
        // Passes buttonStyle so the default button styling still applies.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CommonShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNormalTextColor(int normalColor, int selectedColor) {
        // The first matching state set wins, so the empty set must come last as the default.
        // Selected and pressed both use selectedColor.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_pressed}, {}},
                new int[]{selectedColor, selectedColor, normalColor}));
    }
}
