/*
 * Inflates the shared alert layout once in the constructor, hides the warning line, and wires the
 * first button as cancel and the second as confirm. Setters change the texts in place and return
 * the dialog for chaining; toShow runs the parent's step, then show().
 */
package com.xh.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xh.common.dialog.listener.IDialogListener;
import com.xh.ztkt.R;

/**
 * A title, an optional text, and cancel and confirm buttons that tell the listener and close.
 */
public class ConfirmDialog extends CustomBaseDialog {
    /**
     * Protected so subclasses can restyle the title and text views.
     */
    protected final TextView tvTitle;
    protected final TextView tvContent;
    private final TextView tvCancel;
    private final TextView tvConfirm;
    /**
     * May stay null; the buttons then only close the dialog.
     */
    private IDialogListener dialogListener;

    public ConfirmDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.comm_alert_dialog, null);
        tvTitle = view.findViewById(R.id.tvDialogTitle);
        tvContent = view.findViewById(R.id.tvDialogContent);
        tvCancel = view.findViewById(R.id.tvFirstButton);
        tvConfirm = view.findViewById(R.id.tvSecButton);
        view.findViewById(R.id.tvWarnMsg).setVisibility(View.GONE);
        tvCancel.setText("取消");
        tvConfirm.setText("确认");
        // The listener runs before dismiss, while the dialog is still showing.
        tvCancel.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
            dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            dismiss();
        });
        setContentView(view);
        // Starts with the text view hidden; a non-empty setText shows it, and an empty or null one
        // hides it again.
        setText(null);
    }

    public ConfirmDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public ConfirmDialog setText(String text) {
        tvContent.setText(text);
        tvContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setCancel(String text) {
        tvCancel.setText(text);
        return this;
    }

    public ConfirmDialog setConfirm(String text) {
        tvConfirm.setText(text);
        return this;
    }

    public void setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void toShow() {
        super.toShow();
        show();
    }
}
