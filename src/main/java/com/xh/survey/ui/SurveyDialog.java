/*
 * Wraps the survey page in a dialog that can be told to ignore the back key and that only shows
 * while its activity is still alive.
 */
package com.xh.survey.ui;

import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CustomBaseDialog;

/**
 * The dialog the survey page is shown in, bound to the activity it was built on.
 */
public class SurveyDialog extends CustomBaseDialog {
    private final BaseActivity baseActivity;
    private boolean backAble = true;

    public SurveyDialog(BaseActivity activity) {
        super(activity);
        this.baseActivity = activity;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBackAble(boolean backAble) {
        this.backAble = backAble;
    }

    @Override
    public void onBackPressed() {
        // With backAble false, back presses are swallowed, so the dialog has to be closed some
        // other way.
        if (backAble) {
            super.onBackPressed();
        }
    }

    @Override
    public void toShow() {
        super.toShow();
        // Showing a dialog on a finishing or destroyed activity can throw, so show() is skipped in
        // that case.
        if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
            show();
        }
    }
}
