package com.xh.hoverbtnstu.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The arrow between the status bar and the key column, stretched to the column's width.
 */
public class StretchImgView extends AppCompatImageView {

    public StretchImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY ignores aspect ratio, so the arrow fills the view's width and height.
        setScaleType(ScaleType.FIT_XY);
    }
}
