/*
 * A popup list of filter items shown at a chosen screen point. The caller fills it with initData,
 * sets the listener, and calls show. Tapping an item reports its index and item and then closes
 * the menu. Every dismissal, whether by tap or by touching outside, also calls onDialogDismiss.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xh.responsebean.FilterItem;

import java.util.ArrayList;

/**
 * 筛选菜单：在点击位置弹出筛选项列表，当前项高亮；选中一项或菜单消失时回调
 */
public class FilterGeneralMenu {

    public interface OnItemSelectedListener {
        void itemSelected(int index, FilterItem item);

        void onDialogDismiss();
    }

    private final Context context;
    private final View anchor;
    private final PopupWindow popupWindow;
    private final LinearLayout contentLayout;
    private OnItemSelectedListener listener;

    public FilterGeneralMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is open.
        popupWindow = new PopupWindow(contentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background must be set for outside touches to dismiss the popup on older Android
        // versions. A transparent one leaves the white list as the only thing visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Also fires after a tap, because the click handler calls dismiss.
        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDialogDismiss();
            }
        });
    }

    public void initData(ArrayList<FilterItem> items, int selectedPosition) {
        // Clears earlier rows, so calling this again replaces the list rather than adding to it.
        contentLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final FilterItem item = items.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.getContent());
            textView.setTextSize(20);
            textView.setPadding(40, 20, 40, 20);
            // Only the row whose index equals selectedPosition is blue. A value such as -1, or one
            // past the end, leaves every row grey.
            textView.setTextColor(i == selectedPosition ? Color.parseColor("#2E8BE6") : Color.parseColor("#333333"));
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    // itemSelected runs before dismiss, so the listener sees itemSelected first
                    // and then onDialogDismiss.
                    listener.itemSelected(index, item);
                }
                popupWindow.dismiss();
            });
            contentLayout.addView(textView);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * @param point 屏幕坐标，菜单的左上角
     */
    public void show(Point point) {
        // The anchor only provides the window to attach to; the position comes from point alone.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, point.x, point.y);
    }
}
