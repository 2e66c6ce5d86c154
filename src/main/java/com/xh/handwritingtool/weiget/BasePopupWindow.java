/*
 * Passes both constructors straight to PopupWindow: one from a context, one with a content view
 * and its width and height.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The toolbar's popups (pen, graph, clear-all).
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
