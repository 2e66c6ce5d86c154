package com.xh.hoverbtnstu.view.btn;

import android.content.Context;

import com.xh.smartclassstu.R;

/**
 * Leaves the teacher a message (online app): shown in the teacher's sync.
 */
public class MessageBtnView extends BaseBtnView {

    public MessageBtnView(Context context) {
        super(context, R.drawable.hoverbtns_icon_message);
    }

    /**
     * Slot 0 of the show array follows the sync state, as in HandsBtnView.
     */
    public void setSync(boolean isSync) {
        setShowArray(0, isSync);
    }
}
