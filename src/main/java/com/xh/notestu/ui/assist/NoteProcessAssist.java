package com.xh.notestu.ui.assist;

import com.xh.common.dialog.CommonDialogHelper;

/**
 * The notebook's loading indicator: the common progress dialog, shown once however often asked.
 */
public class NoteProcessAssist {
    /**
     * Repeated shows or hides reach the dialog only on a change.
     */
    private boolean isShowing;

    public void showProgress() {
        if (!isShowing) {
            isShowing = true;
            CommonDialogHelper.getInstance().showProgress(false);
        }
    }

    public void hideProgress() {
        if (isShowing) {
            isShowing = false;
            CommonDialogHelper.getInstance().hideProgress();
        }
    }
}
