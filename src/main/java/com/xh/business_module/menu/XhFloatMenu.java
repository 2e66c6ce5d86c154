/*
 * A floating menu built on XhGeneralMenu that lists text items and reports which position was
 * tapped. Call items first, then show at a screen point.
 */
package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 在点按位置弹出的菜单，点一项回调其位置后关闭
 */
public class XhFloatMenu extends XhGeneralMenu {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public XhFloatMenu(Context context) {
        super(context);
    }

    public void items(String[] items) {
        // Replaces any rows from an earlier call.
        contentLayout.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView textView = new TextView(context);
            textView.setText(items[i]);
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setPadding(36, 18, 36, 18);
            textView.setOnClickListener(v -> {
                // Unlike FilterGeneralMenu, this closes the menu before the callback, so the
                // listener runs with the menu already dismissed.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            });
            contentLayout.addView(textView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param point 屏幕坐标
     */
    public void show(Point point) {
        // The decor view of the activity serves as the parent window. If the context is not an
        // Activity, nothing is shown.
        if (context instanceof android.app.Activity) {
            showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.START, point.x, point.y);
        }
    }
}
