/*
 * A base popup that holds the shared white vertical container. Subclasses fill contentLayout and
 * choose where to show it.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 弹出菜单的基础：白底竖排的一列项，点外部关闭
 */
public class XhGeneralMenu extends PopupWindow {

    protected final Context context;
    protected final LinearLayout contentLayout;

    public XhGeneralMenu(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        setContentView(contentLayout);
        // Focusable with a transparent background set, so a touch outside or the back key closes
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
