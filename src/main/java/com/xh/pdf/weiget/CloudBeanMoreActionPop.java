/*
 * A focusable popup, sized to its content, that wraps a layout inflated with no parent and drops
 * down under an anchor.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The "more" menu of the teacher's cloud-bean screen: a drop-down holding the given layout.
 */
public class CloudBeanMoreActionPop extends PopupWindow {

    public CloudBeanMoreActionPop(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Delegates to the content view so callers can wire the menu items.
     */
    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
