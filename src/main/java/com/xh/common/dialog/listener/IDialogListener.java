package com.xh.common.dialog.listener;

/**
 * Answers of a confirm dialog; override the ones wanted.
 */
public abstract class IDialogListener {

    /**
     * ConfirmDialog calls it with no arguments, so args may be empty.
     */
    public void onConfirm(String... args) {
    }

    public void onCancel() {
    }
}
