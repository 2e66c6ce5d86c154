/*
 * Plain AppCompatEditText subclass that adds no behaviour, only the constructor used by layout
 * inflation.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 作答区里叠在手写层上的文字输入框
 */
public class MixedEditText extends AppCompatEditText {
    public MixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
