/*
 * Builds a drop-down list of text rows under an anchor view and reports which row was picked. Each
 * initPopupWindow call builds a new layout and PopupWindow and stores it in mPopupWindow. The row
 * handlers read that field, so a click always dismisses the window built by the latest call.
 * Tapping outside only dismisses, which reaches the listener as onDialogDismiss. The listener may
 * be set or replaced at any time, because it is read at click and dismiss time.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.Utils;
import com.xh.simple_module.R;

import java.util.List;

/**
 * 总批页切换列表类型的下拉框，显示在所给文字的下方
 */
public class ChoiceListTypePopupManager {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private OnItemSelectedListener mItemSelectedListener;

    public ChoiceListTypePopupManager(Context context) {
        mContext = context;
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        mItemSelectedListener = itemSelectedListener;
    }

    public void initPopupWindow(View anchor, List<String> itemList) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.color_FFFFFF);
        // The index is copied to a final local so that each row's lambda keeps its own value: with
        // rows A, B and C, a click on B reports 1.
        for (int i = 0; i < itemList.size(); i++) {
            final int position = i;
            TextView item = new TextView(mContext);
            item.setText(itemList.get(i));
            item.setTextColor(Utils.getColor(R.color.color_333333));
            int padding = Utils.getDimension(R.dimen.dp_10);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                // Dismissing first also fires the dismiss listener, so onDialogDismiss is called
                // before itemSelected.
                mPopupWindow.dismiss();
                if (mItemSelectedListener != null) {
                    mItemSelectedListener.itemSelected(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            content.addView(item);
        }
        // The width follows the anchor so the list lines up under it. An anchor not yet laid out
        // (width 0) falls back to wrap-content. The last argument makes the window focusable.
        mPopupWindow = new PopupWindow(content, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> {
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onDialogDismiss();
            }
        });
        mPopupWindow.showAsDropDown(anchor);
    }

    public interface OnItemSelectedListener {
        void itemSelected(int position);

        void onDialogDismiss();
    }
}
