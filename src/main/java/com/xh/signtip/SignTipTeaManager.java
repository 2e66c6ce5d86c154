/*
 * Shared instance that asks UpClassStateHelper whether class is in progress. It can also ask the
 * teacher, in a confirm dialog over the current activity, whether to end class; confirming sets
 * the state to END_UP_CLASS.
 */
package com.xh.signtip;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;

/**
 * Teacher side of the sign tips: whether class is on, and the confirmation of ending it.
 */
public class SignTipTeaManager {
    private static final SignTipTeaManager instance = new SignTipTeaManager();

    public static SignTipTeaManager getInstance() {
        return instance;
    }

    public boolean isClassDoing() {
        return UpClassStateHelper.isUpClass();
    }

    public void showClickConfirmDialog() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // With no current activity there is nothing to show the dialog on, so the request is
        // dropped without notice.
        if (activity == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle("是否结束上课").setConfirm("下课").setCancel("取消");
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... content) {
                // The base listener's confirm handling runs first, then class is ended; cancelling
                // leaves the state as it was.
                super.onConfirm(content);
                UpClassStateHelper.setUpClassState(UpClassStateHelper.UpClassState.END_UP_CLASS);
            }
        });
        dialog.toShow();
    }
}
