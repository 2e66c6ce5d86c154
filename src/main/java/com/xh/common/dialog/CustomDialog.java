package com.xh.common.dialog;

import android.content.Context;

/**
 * The plain dialog the dialog helpers show their content in.
 */
public class CustomDialog extends CustomBaseDialog {

    public CustomDialog(Context context) {
        // Uses CustomBaseDialog's default theme; callers set the content and size.
        super(context);
    }
}
