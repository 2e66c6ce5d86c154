package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon that shows its state: dimmed while disabled; selected and pressed come from its
 * selector drawable.
 */
public class SelectorImageView extends AppCompatImageView {

    public SelectorImageView(Context context) {
        super(context);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Setting enabled also resets opacity. Enabling gives full opacity and disabling gives
        // 0.4, overriding any alpha set elsewhere.
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
