package com.xh.online_module.tea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xh.sign.common.widget.PopupSignItemView;
import com.xh.sign.tea.bean.StudentSignInfo;

/**
 * A column of sign-in bubbles: each new one is added at the bottom and fades out by itself; faded
 * ones are dropped when the next one comes.
 */
public class PopupSignLinearLayout extends LinearLayout {

    public PopupSignLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(StudentSignInfo signInfo) {
        // Walks backwards, so removing a child does not shift the children still to be checked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Every child must be a PopupSignItemView, or this cast fails.
            if (((PopupSignItemView) getChildAt(i)).isCanRemove()) {
                removeViewAt(i);
            }
        }
        PopupSignItemView item = new PopupSignItemView(getContext());
        item.setData(signInfo);
        addView(item);
    }
}
