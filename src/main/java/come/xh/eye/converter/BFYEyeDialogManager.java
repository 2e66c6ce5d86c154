/*
 * Keeps at most one eye-care confirm dialog in a static field, built on the given activity.
 */
package come.xh.eye.converter;

import android.app.Activity;

import com.xh.common.dialog.ConfirmDialog;

/**
 * The eye-care dialog: one at a time, on the screen in front.
 */
public class BFYEyeDialogManager {
    private static ConfirmDialog eyeDialog;

    public static void showEye(Activity activity) {
        // Closing first means a repeated call replaces the dialog instead of stacking a second
        // one. A null activity still clears the old dialog and leaves none.
        closeEye();
        if (activity == null) {
            return;
        }
        eyeDialog = new ConfirmDialog(activity);
        eyeDialog.setTitle("护眼时间").setText("请看向远处，闭眼休息一会儿").setConfirm("好的").toShow();
    }

    public static void closeEye() {
        if (eyeDialog != null && eyeDialog.isShowing()) {
            eyeDialog.dismiss();
        }
        eyeDialog = null;
    }
}
