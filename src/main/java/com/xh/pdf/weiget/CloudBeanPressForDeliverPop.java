/*
 * Builds the press menu around a content view passed in at show time, writes the two counts into
 * its lines and disables any line whose count is zero. A tap dismisses the popup before calling
 * the registered callback, which may be absent. The already-pressed setters work on the text views
 * found in show.
 */
package com.xh.pdf.weiget;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ppt_module.R;

/**
 * The teacher's press menu: remind the students who have not done the homework, or those whose
 * corrections are due; each line tells how many they are and whether they were pressed before.
 */
public class CloudBeanPressForDeliverPop extends PopupWindow {
    private TextView tvToDo;
    private TextView tvToCorrect;
    private IPressForDeliveryCallBack callBack;

    public interface IPressForDeliveryCallBack {
        void onPressToDo();

        void onPressToCorrect();
    }

    public CloudBeanPressForDeliverPop() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Every call replaces the content view and looks both lines up again, so the popup can be
     * reshown with fresh counts.
     */
    public void show(View contentView, View anchor, int unSubmitCount, int unCorrectCount) {
        setContentView(contentView);
        tvToDo = contentView.findViewById(R.id.tv_press_to_do);
        tvToCorrect = contentView.findViewById(R.id.tv_press_to_correct);
        tvToDo.setText("催交未做(" + unSubmitCount + ")");
        tvToCorrect.setText("催交订正(" + unCorrectCount + ")");
        // nobody to press, nothing to click
        tvToDo.setEnabled(unSubmitCount > 0);
        tvToCorrect.setEnabled(unCorrectCount > 0);
        tvToDo.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.onPressToDo();
            }
        });
        tvToCorrect.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) {
                callBack.onPressToCorrect();
            }
        });
        showAsDropDown(anchor);
    }

    /**
     * Call after show, which assigns tvToDo; when already is true the suffix goes after the text
     * show wrote, giving for example "催交未做(3) 已催交".
     */
    public void setToDoPressForDeliveryAlready(boolean already) {
        tvToDo.setSelected(already);
        if (already) {
            tvToDo.append(" 已催交");
        }
    }

    public void setToCorrectPressForDeliveryAlready(boolean already) {
        tvToCorrect.setSelected(already);
        if (already) {
            tvToCorrect.append(" 已催交");
        }
    }

    public void setPressForDeliveryCallBack(IPressForDeliveryCallBack callBack) {
        this.callBack = callBack;
    }
}
