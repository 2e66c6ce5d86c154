/*
 * Builds the list's edit-mode top bar in code, laid out left to right: a cancel label, a centered
 * selected-count text and a select-all checkbox. Taps on cancel and on the checkbox go to the
 * single OnEditChangeListener, if one is set. setChecked and setChooseNum only change what is
 * shown.
 */
package com.xh.smartclassstu.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表编辑模式的顶栏：取消、已选个数、全选。只有用户点全选才回调 onCheckChange，
 * setChecked 只改显示。
 */
public class TopEditView extends LinearLayout {

    public interface OnEditChangeListener {
        void onCheckChange(boolean isCheck);

        void onCancelClick();
    }

    private final TextView tvChooseNum;
    private final CheckBox cbCheckAll;
    private OnEditChangeListener listener;

    public TopEditView(Context context) {
        this(context, null);
    }

    public TopEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView tvCancel = new TextView(context);
        tvCancel.setText("取消");
        tvCancel.setTextSize(20);
        tvCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
        });
        addView(tvCancel);
        tvChooseNum = new TextView(context);
        tvChooseNum.setGravity(Gravity.CENTER);
        tvChooseNum.setTextSize(20);
        // Zero width with weight 1 makes the count text take all the space left between the cancel
        // label and the checkbox.
        addView(tvChooseNum, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        cbCheckAll = new CheckBox(context);
        cbCheckAll.setText("全选");
        cbCheckAll.setTextSize(20);
        // This is a click listener rather than a change listener, so programmatic setChecked does
        // not call back. The checkbox has already toggled when it runs, so isChecked gives the new
        // state.
        cbCheckAll.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCheckChange(cbCheckAll.isChecked());
            }
        });
        addView(cbCheckAll);
        setChooseNum("0");
    }

    public void setOnCallBackListener(OnEditChangeListener listener) {
        this.listener = listener;
    }

    public void setChooseNum(String num) {
        tvChooseNum.setText("已选择" + num + "项");
    }

    public void setChecked(boolean checked) {
        cbCheckAll.setChecked(checked);
    }

    public boolean isChecked() {
        return cbCheckAll.isChecked();
    }

    public boolean isCheckAll() {
        return cbCheckAll.isChecked();
    }
}
