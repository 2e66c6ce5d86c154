package com.xh.common.dialog;

import android.content.Context;

/**
 * A dialog with a theme, for callers that set their own content.
 */
public class BaseDialog extends CustomBaseDialog {

    public BaseDialog(Context context, int themeResId) {
        // themeResId styles the window; the caller sets the content afterwards.
        super(context, themeResId);
    }
}
