/*
 * Drop-down that lets the user pick one of four search types, where a row's index in TYPE_NAMES is
 * its type number. Tapping a row stores that index, closes the window and notifies
 * OnTypeClickListener. show opens the window below an anchor and reports the current name to
 * OnShowListener. getType and getSelectText give the last row tapped, or type 0 before any tap.
 */
package com.xh.smartclassstu.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 搜索类型的下拉框：课堂名称（0）、教师姓名（1）、课堂ID（2）、精确查找（3）
 */
public class SearchClassRoomPopupWindow extends PopupWindow {

    private static final String[] TYPE_NAMES = {"课堂名称", "教师姓名", "课堂ID", "精确查找"};

    public interface OnTypeClickListener {
        void onTypeClick(int type, String name);
    }

    public interface OnShowListener {
        void onShow(String name);
    }

    private int type = 0;
    private OnTypeClickListener onTypeClickListener;
    private OnShowListener onShowListener;

    public SearchClassRoomPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            // Copy of the loop index for the lambda, which cannot capture the changing i.
            final int itemType = i;
            TextView textView = new TextView(context);
            textView.setText(TYPE_NAMES[i]);
            textView.setTextSize(18);
            textView.setTextColor(Color.parseColor("#424242"));
            textView.setPadding(30, 16, 30, 16);
            textView.setOnClickListener(v -> {
                // The type is stored before the callback, so a listener that calls getType sees
                // the new choice.
                type = itemType;
                dismiss();
                if (onTypeClickListener != null) {
                    onTypeClickListener.onTypeClick(itemType, TYPE_NAMES[itemType]);
                }
            });
            layout.addView(textView);
        }
        setContentView(layout);
        // Making the window focusable and outside-touchable, with a background drawable, lets a
        // tap outside it or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public int getType() {
        return type;
    }

    public String getSelectText() {
        return TYPE_NAMES[type];
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        onTypeClickListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    /**
     * For example, after the teacher-name row (1) was tapped, onShow receives "教师姓名".
     */
    public void show(View anchor, int xOff, int yOff) {
        showAsDropDown(anchor, xOff, yOff);
        if (onShowListener != null) {
            onShowListener.onShow(getSelectText());
        }
    }
}
