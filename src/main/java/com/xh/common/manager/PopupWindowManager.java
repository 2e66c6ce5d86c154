/*
 * Builds a single-choice list of the strings in a focusable popup as wide as the anchor and shows
 * it just under the anchor, with the entry equal to selected checked. A tap reports the item and
 * then dismisses. Every dismissal, whether from a tap, an outside touch or back, reports
 * onDialogDismiss, so a tap yields itemSelected followed by onDialogDismiss.
 */
package com.xh.common.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The drop-down list of a picker field: shows the choices under the field with the current one
 * marked; picking one, or closing the list, is told to the listener.
 */
public class PopupWindowManager {
    private final Context context;
    private OnLimitItemSelectedListener listener;

    public interface OnLimitItemSelectedListener {
        void itemSelected(String item);

        void onDialogDismiss();
    }

    public PopupWindowManager(Context context) {
        this.context = context;
    }

    public void setOnLimitItemSelectedListener(OnLimitItemSelectedListener listener) {
        this.listener = listener;
    }

    public PopupWindow getLimitPopupWindow(View anchor, List<String> items, String selected) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        // Only the first entry equal to selected is checked when items hold duplicates.
        listView.setItemChecked(items.indexOf(selected), true);
        PopupWindow popupWindow = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // The listener field is read at tap time, so a listener set after the popup opened
                // is the one told.
                listener.itemSelected(items.get(position));
            }
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDialogDismiss();
            }
        });
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }
}
