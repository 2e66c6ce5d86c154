/*
 * Keeps a checked flag and two image resource ids, and shows the image that matches the flag
 * whenever either changes. setChecked only stores the state and swaps the image, so toggling on
 * tap is up to the callers.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button showing one of two images, for its checked and unchecked state.
 */
public class CheckStateImageView extends AppCompatImageView {
    private int checkedRes;
    private int uncheckedRes;
    private boolean checked;

    public CheckStateImageView(Context context) {
        super(context);
    }

    public CheckStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageRes(int checkedRes, int uncheckedRes) {
        this.checkedRes = checkedRes;
        this.uncheckedRes = uncheckedRes;
        // Re-applies the current state so the new images show at once, not only on the next
        // setChecked.
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        int res = checked ? checkedRes : uncheckedRes;
        // An id of 0 means no image was given for this state, so the current image stays.
        if (res != 0) {
            setImageResource(res);
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
