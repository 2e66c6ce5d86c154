/*
 * Plain AppCompatTextView subclass that adds no behaviour and can be created from code or from XML
 * layouts.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 题号等文字
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
