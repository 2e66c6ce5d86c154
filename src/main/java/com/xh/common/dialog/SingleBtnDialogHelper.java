/*
 * show builds the notice from comm_alert_dialog on the top activity, hiding the first button and
 * the warning line and using the second button as the only one. The chained setters' values are
 * read, then reset to the defaults before the dialog appears, and the activity it is shown on is
 * kept so dissmissDialog can skip a destroyed one.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.ztkt.R;

/**
 * The shared one-button notice on the top screen. Texts are set first, then shown; showing uses
 * them up.
 */
public class SingleBtnDialogHelper {
    private static final String BUTTON_DEFAULT = "确定";
    private static final SingleBtnDialogHelper instance = new SingleBtnDialogHelper();

    private String title = "";
    private String msgContent = "";
    private String buttonText = BUTTON_DEFAULT;
    /**
     * 0 keeps the layout's text size; only a positive value overrides it.
     */
    private int contentSizeSp;
    private IDialogButtonOnClickListener listener;
    private CustomDialog dialog;
    private Activity owner;

    public interface IDialogButtonOnClickListener {
        void onButtonClick();
    }

    public static SingleBtnDialogHelper getInstance() {
        return instance;
    }

    public SingleBtnDialogHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    public SingleBtnDialogHelper setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return this;
    }

    public SingleBtnDialogHelper setSecButtonText(String text) {
        buttonText = text;
        return this;
    }

    public SingleBtnDialogHelper setContentSize(int sizeSp) {
        contentSizeSp = sizeSp;
        return this;
    }

    public SingleBtnDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Replaces a notice still showing.
     */
    public void show(boolean cancelable) {
        Activity activity = ContextMessage.getTopActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dissmissDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.comm_alert_dialog, null);
        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvContent = view.findViewById(R.id.tvDialogContent);
        TextView tvButton = view.findViewById(R.id.tvSecButton);
        view.findViewById(R.id.tvWarnMsg).setVisibility(View.GONE);
        view.findViewById(R.id.tvFirstButton).setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(title));
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvContent.setText(Html.fromHtml(msgContent));
        if (contentSizeSp > 0) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSizeSp);
        }
        tvButton.setText(Html.fromHtml(buttonText));
        // Copied before the field is cleared below, so the button calls the listener given for
        // this notice.
        IDialogButtonOnClickListener clickListener = listener;
        tvButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Goes through dissmissDialog rather than dismissing directly, so the dialog and
                // owner fields are cleared too and a later show has nothing left to replace.
                dissmissDialog();
                if (clickListener != null) {
                    clickListener.onButtonClick();
                }
            }
        });
        // The reset comes before show, so setters called after this point apply to the next
        // notice.
        title = "";
        msgContent = "";
        buttonText = BUTTON_DEFAULT;
        contentSizeSp = 0;
        listener = null;
        owner = activity;
        dialog = new CustomDialog(activity);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public void dissmissDialog() {
        // owner is set whenever dialog is, so it is never null here; a notice on a destroyed
        // activity is not dismissed, but both fields are still dropped.
        if (dialog != null && dialog.isShowing() && !owner.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
