/*
 * A confirm dialog that asks about sending the current note as a question, with an
 * anonymous-sending check box added.
 */
package com.xh.notestu.ui.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.xh.common.dialog.ConfirmDialog;

/**
 * Confirms sending the page as a question, optionally without the student's name.
 */
public class NoteSendDialog extends ConfirmDialog {
    private final CheckBox cbAnonymity;

    public NoteSendDialog(Context context) {
        super(context);
        setTitle("将当前笔记发送为问帖？");
        cbAnonymity = new CheckBox(context);
        cbAnonymity.setText("匿名发送");
        // tvContent comes from ConfirmDialog; the box goes right after it in the same parent, so
        // it shows below the message.
        ViewGroup parent = (ViewGroup) tvContent.getParent();
        parent.addView(cbAnonymity, parent.indexOfChild(tvContent) + 1);
    }

    public boolean isAnonymityChecked() {
        return cbAnonymity.isChecked();
    }
}
