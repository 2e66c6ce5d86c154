package com.xh.hoverbtnstu.view.btn;

import android.content.Context;

import com.xh.smartclassstu.R;

/**
 * Crops the screen for a question (online app): shown in the teacher's sync.
 */
public class CropBtnView extends BaseBtnView {

    public CropBtnView(Context context) {
        super(context, R.drawable.hoverbtns_icon_crop);
    }

    public void setSync(boolean isSync) {
        // Slot 0 of the show conditions: not synced hides it, whatever the others say.
        setShowArray(0, isSync);
    }
}
