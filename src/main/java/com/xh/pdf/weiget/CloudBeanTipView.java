/*
 * Shows a text tip that hides itself after three seconds; cancel hides it at once and drops the
 * pending hide.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tip over the cloud-bean homework that hides itself after a few seconds.
 */
public class CloudBeanTipView extends AppCompatTextView {
    private static final long SHOW_TIME = 3000;
    private final Runnable hide = this::cancel;

    public CloudBeanTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String tip) {
        // Without this, a hide queued by an earlier show would cut the new tip short.
        removeCallbacks(hide);
        setText(tip);
        setVisibility(View.VISIBLE);
        postDelayed(hide, SHOW_TIME);
    }

    public void cancel() {
        removeCallbacks(hide);
        setVisibility(View.GONE);
    }
}
