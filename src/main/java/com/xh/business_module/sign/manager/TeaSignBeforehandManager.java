/*
 * Shows one popup menu at a time below an anchor view. A new show dismisses the previous menu
 * first, and removeBeforehandMenu dismisses the menu and forgets it.
 */
package com.xh.business_module.sign.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xh.business_module.R;

/**
 * 老师同步标题栏上的提前签到设置菜单
 */
public class TeaSignBeforehandManager {
    private static final TeaSignBeforehandManager instance = new TeaSignBeforehandManager();
    private PopupWindow menu;

    public static TeaSignBeforehandManager getInstance() {
        return instance;
    }

    public void showSignBeforehandMenu(Context context, View anchor) {
        removeBeforehandMenu();
        View content = LayoutInflater.from(context).inflate(R.layout.layout_sign_beforehand_menu, null);
        // Focusable and outside-touchable, so a tap outside dismisses the window. menu keeps that
        // dismissed window until the next show or remove.
        menu = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setOutsideTouchable(true);
        menu.showAsDropDown(anchor);
    }

    public void removeBeforehandMenu() {
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
    }
}
