package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The shared progress bar of the audio players.
 */
public class CommonSeekBar extends AppCompatSeekBar {

    public CommonSeekBar(Context context) {
        super(context);
    }

    /**
     * This constructor is needed for inflating the view from XML layouts.
     */
    public CommonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
