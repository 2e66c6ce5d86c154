/*
 * Shows two-button prompts through the common dialog helper and routes its button clicks to small
 * listener interfaces. The confirm and retry variants both go through showOptionDialog and act
 * only on the second button; the first button's click does nothing.
 */
package com.xh.pdf.utils;

import com.xh.common.dialog.CommonNewInstanceDialogHelper;

/**
 * The messages of the PDF screens that need an answer.
 */
public class PdfDialogUtils {

    /**
     * One button; the listener runs when it is pressed.
     */
    public void showConfirmDialog(String msg, boolean cancelable, OnButtonClickListener listener) {
        // An empty first label with "确定" as the second leaves the second as the only labelled
        // button, so the listener hangs off onSecondButtonClicked.
        showOptionDialog("", "确定", msg, cancelable, new DialogCallback() {
            @Override
            public void onFirstButtonClicked() {
            }

            @Override
            public void onSecondButtonClicked() {
                listener.onClick();
            }
        });
    }

    /**
     * "取消" and "重试"; the listener runs on retry.
     */
    public void showRetryDialog(String msg, boolean cancelable, OnButtonClickListener listener) {
        showOptionDialog("取消", "重试", msg, cancelable, new DialogCallback() {
            @Override
            public void onFirstButtonClicked() {
            }

            @Override
            public void onSecondButtonClicked() {
                listener.onClick();
            }
        });
    }

    /**
     * Each call sets up the helper returned by getInstance() with an empty title, both labels, the
     * message and a listener forwarding both clicks, then shows it with cancelable passed through
     * unchanged.
     */
    public void showOptionDialog(String firstButton, String secondButton, String msg, boolean cancelable, DialogCallback callback) {
        CommonNewInstanceDialogHelper.getInstance().setTitle("").setMsgContent(msg)
                .setFirstButtonText(firstButton).setSecButtonText(secondButton)
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        callback.onFirstButtonClicked();
                    }

                    @Override
                    public void secButtonClick() {
                        callback.onSecondButtonClicked();
                    }
                }).show(cancelable);
    }

    public interface OnButtonClickListener {
        void onClick();
    }

    public interface DialogCallback {
        void onFirstButtonClicked();

        void onSecondButtonClicked();
    }
}
