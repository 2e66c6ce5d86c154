/*
 * Shows a centered, non-cancelable dialog from a fixed layout. It closes itself when the
 * "student_close_fragmentdialog" message event arrives and reports every dismissal to an optional
 * listener, which the host registers before showing it.
 */
package com.xh.stu.weiget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;

import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;

public class CloudBeanDownloadingDialog extends BaseDialogFragment {

    private static final String TAG = "CloudBeanDownloadingDialog";
    private ImageView mImageView;

    private OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        public void dialogDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onMsgEvent(String action, Object extra) {
        super.onMsgEvent(action, extra);
        // Only this exact action closes the dialog; other actions are left to the base handling
        // above. Dismissing with state loss allowed lets it close even after the host has saved
        // its state.
        if (action.equals("student_close_fragmentdialog")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_cloud_bean_new_task_dialog;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected void initView() {
        HLog.d(TAG, "initView: ");
        mImageView = (ImageView) generateFindViewById(R.id.btn_remind_new_task_go);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal on every close path, including the message event; with no
        // listener set, nothing is notified.
        if (mOnDismissListener != null) mOnDismissListener.dialogDismiss();
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void netWorkChange(boolean connect, int netType) {

    }
}
