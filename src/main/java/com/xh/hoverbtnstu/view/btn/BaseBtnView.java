package com.xh.hoverbtnstu.view.btn;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A key of the student's floating button column: shown only while every one of its conditions
 * holds (setShowArray), its image and its click its own.
 */
public class BaseBtnView extends ImageView {
    /**
     * Three independent conditions. An index outside 0..2 makes setShowArray throw.
     */
    private final boolean[] showArray = {true, true, true};

    public BaseBtnView(Context context, int imageRes) {
        super(context);
        setImageResource(imageRes);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setShowArray(int index, boolean isShow) {
        showArray[index] = isShow;
        boolean visible = true;
        for (boolean show : showArray) {
            visible &= show;
        }
        // GONE, not INVISIBLE, so a hidden key frees its room in the column.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
