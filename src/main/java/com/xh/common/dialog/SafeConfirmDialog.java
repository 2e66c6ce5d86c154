package com.xh.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * A confirm dialog with a styled text that shows only while its screen is alive and can be kept
 * from closing on back.
 */
public class SafeConfirmDialog extends ConfirmDialog {
    private final Context context;
    /**
     * True by default. False makes back do nothing; outside taps are unaffected.
     */
    private boolean backAble = true;

    public SafeConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setTextColor(int color) {
        tvContent.setTextColor(color);
    }

    public void setTextSize(int sizeSp) {
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setBackAble(boolean backAble) {
        this.backAble = backAble;
    }

    @Override
    public void onBackPressed() {
        if (backAble) {
            super.onBackPressed();
        }
    }

    @Override
    public void toShow() {
        // A finishing or destroyed screen can't show a window, so nothing happens then.
        // Non-Activity contexts always go ahead.
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.toShow();
    }
}
