/*
 * Builds dialogs from comm_alert_dialog on the activity ContextMessage reports on top, and shows
 * nothing when that activity is missing, finishing or destroyed. Setters fill fields on the one
 * shared instance; showAlert reads them, then resetTextValue restores the defaults and drops the
 * listener before the dialog appears. The progress dialog is tracked apart, together with the
 * activity it was built on, so hideProgress can skip dismissing when that activity is gone.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.ztkt.R;

/**
 * The shared progress dialog and the shared one- or two-button dialog, shown on the top screen.
 * Texts are set first, then shown; showing uses them up, so the next dialog starts from the
 * defaults.
 */
public class CommonDialogHelper {
    private static final String FIRST_BUTTON_DEFAULT = "取消";
    private static final String SEC_BUTTON_DEFAULT = "确认";
    private static final CommonDialogHelper instance = new CommonDialogHelper();

    private String title = "";
    private String msgContent = "";
    private String firstButtonText = FIRST_BUTTON_DEFAULT;
    private String secButtonText = SEC_BUTTON_DEFAULT;
    /**
     * Cleared after each show, so a listener set for one dialog never fires for the next.
     */
    private IDialogButtonOnClickListener listener;
    private CustomDialog alertDialog;
    private CustomDialog progressDialog;
    /**
     * Set together with progressDialog and cleared with it, so it is never null while
     * progressDialog is not.
     */
    private Activity progressOwner;

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    public static CommonDialogHelper getInstance() {
        return instance;
    }

    public CommonDialogHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogHelper setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return this;
    }

    public CommonDialogHelper setFirstButtonText(String text) {
        firstButtonText = text;
        return this;
    }

    public CommonDialogHelper setSecButtonText(String text) {
        secButtonText = text;
        return this;
    }

    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Two buttons; back and outside taps close it.
     */
    public void show() {
        showAlert(false, 0, true);
    }

    public void showSingleDialog() {
        showSingleDialog(true);
    }

    /**
     * Only the first button.
     */
    public void showSingleDialog(boolean cancelable) {
        showAlert(true, 0, cancelable);
    }

    public void showSingleDialog(int widthPx, boolean cancelable) {
        showAlert(true, widthPx, cancelable);
    }

    private void showAlert(boolean single, int widthPx, boolean cancelable) {
        Activity activity = liveTopActivity();
        if (activity == null) {
            return;
        }
        // Only one alert is kept: a previous one still showing is closed before the field is
        // replaced.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.comm_alert_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvContent = view.findViewById(R.id.tvDialogContent);
        TextView tvFirst = view.findViewById(R.id.tvFirstButton);
        TextView tvSec = view.findViewById(R.id.tvSecButton);
        view.findViewById(R.id.tvWarnMsg).setVisibility(View.GONE);
        // Texts go through Html.fromHtml, so tags in them are rendered; an empty title or message
        // hides its view instead of leaving a blank line.
        tvTitle.setText(Html.fromHtml(title));
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvContent.setText(Html.fromHtml(msgContent));
        tvContent.setVisibility(TextUtils.isEmpty(msgContent) ? View.GONE : View.VISIBLE);
        tvFirst.setText(Html.fromHtml(firstButtonText));
        tvSec.setText(Html.fromHtml(secButtonText));
        tvSec.setVisibility(single ? View.GONE : View.VISIBLE);
        // Copied before resetTextValue clears the field, so the buttons still call the listener
        // set for this dialog.
        IDialogButtonOnClickListener clickListener = listener;
        CustomDialog dialog = new CustomDialog(activity);
        // Both buttons dismiss before calling back; when single is true the second button is
        // hidden, so only firstButtonClick can fire.
        tvFirst.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.firstButtonClick();
                }
            }
        });
        tvSec.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.secButtonClick();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // A width of 0 or less, as show and the shorter single variants pass, keeps the dialog's
        // own size.
        if (widthPx > 0) {
            dialog.setContentSize(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Because the reset comes before show, a setter called after this point applies to the
        // next dialog, not this one.
        resetTextValue();
        alertDialog = dialog;
        dialog.show();
    }

    private void resetTextValue() {
        title = "";
        msgContent = "";
        firstButtonText = FIRST_BUTTON_DEFAULT;
        secButtonText = SEC_BUTTON_DEFAULT;
        listener = null;
    }

    public void showProgress() {
        showProgress(true);
    }

    /**
     * One progress dialog at a time; a second call while it shows does nothing.
     */
    public void showProgress(boolean cancelable) {
        // Repeated calls while loading do not stack dialogs; the cancelable flag of such a later
        // call is ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        Activity activity = liveTopActivity();
        if (activity == null) {
            return;
        }
        progressOwner = activity;
        progressDialog = new CustomDialog(activity);
        progressDialog.setContentView(new ProgressBar(activity));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void hideProgress() {
        // The short-circuit keeps a null progressDialog from reaching progressOwner; a dialog
        // whose activity is destroyed is not dismissed, but both fields are dropped either way.
        if (progressDialog != null && progressDialog.isShowing() && !progressOwner.isDestroyed()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        progressOwner = null;
    }

    private static Activity liveTopActivity() {
        // Null when there is no top activity or it is finishing or destroyed, so callers give up
        // instead of attaching to a dying window.
        Activity activity = ContextMessage.getTopActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
    }
}
