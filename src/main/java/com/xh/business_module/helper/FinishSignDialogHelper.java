/*
 * Shows a three-button dialog on the current top activity after sign-in ends and forwards the
 * teacher's choice to the caller's listener.
 */
package com.xh.business_module.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.xh.common.util.ContextMessage;

/**
 * 老师结束签到后选择下一步：回到桌面、打开黑板或发送备课任务。
 */
public class FinishSignDialogHelper {

    public interface OnDialogClickListener {
        void onBackDesk();

        void onOpenBlackBoard();

        void sendPrepareTask();
    }

    private static final FinishSignDialogHelper instance = new FinishSignDialogHelper();

    public static FinishSignDialogHelper getInstance() {
        return instance;
    }

    /**
     * @param isForce 强制结束时对话框不可取消
     */
    public void showFinishDialog(boolean isForce, final OnDialogClickListener listener) {
        Activity activity = ContextMessage.getTopActivity();
        // With no activity in front, nothing is shown and the listener is never called.
        if (activity == null) {
            return;
        }
        // When not forced, the dialog can be cancelled without calling the listener.
        new AlertDialog.Builder(activity)
                .setTitle("签到已结束")
                .setCancelable(!isForce)
                .setPositiveButton("回到桌面", (dialog, which) -> listener.onBackDesk())
                .setNeutralButton("打开黑板", (dialog, which) -> listener.onOpenBlackBoard())
                .setNegativeButton("发送备课任务", (dialog, which) -> listener.sendPrepareTask())
                .show();
    }
}
