package com.xh.hoverbtnstu.view.btn;

import android.content.Context;

import com.xh.handsup.stu.StuHandsUpManager;
import com.xh.smartclassstu.R;

/**
 * Raises the student's hand to the teacher: shown while the student is in the teacher's sync and
 * no video plays.
 */
public class HandsBtnView extends BaseBtnView {

    public HandsBtnView(Context context) {
        super(context, R.drawable.hoverbtns_icon_hands);
        setOnClickListener(v -> StuHandsUpManager.getInstance().sendStuHandsUpToTea("", 0));
    }

    /**
     * Slot 0 of the show array follows the sync state.
     */
    public void setSync(boolean isSync) {
        setShowArray(0, isSync);
    }

    public void setPlaying(boolean isPlaying) {
        // Slot 1 holds the opposite of isPlaying, so the button shows only while no video plays.
        setShowArray(1, !isPlaying);
    }
}
