/*
 * A floating button drawn with the note icon; a tap opens the notebook over whatever activity
 * AppManager reports as current.
 */
package com.xh.hoverbtnstu.view.btn;

import android.content.Context;

import com.xh.common.base.AppManager;
import com.xh.note.NoteManager;
import com.xh.smartclassstu.R;

/**
 * Opens the notebook.
 */
public class NoteBtnView extends BaseBtnView {

    public NoteBtnView(Context context) {
        super(context, R.drawable.hoverbtns_icon_note);
        setOnClickListener(v -> NoteManager.getInstance().show(AppManager.getAppManager().currentActivity()));
    }
}
