/*
 * A BaseDialogFragment that inflates its layout, centers itself without a head view and wires one
 * confirm button. It closes when that button is clicked or when the "student_close_fragmentdialog"
 * message reaches onMsgEvent. Network changes are ignored.
 */
package com.xh.stu.weiget;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;

/**
 * 举手后老师指派了任务：提示后关闭
 */
public class RaiseHandTaskDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_raise_hand_task_dialog;
    }

    @Override
    protected void initView() {
        TextView btnConfirm = generateFindViewById(R.id.btn_raise_hand_task_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        // The super call runs first so the base class still handles every message before this
        // check.
        super.onMsgEvent(action, obj);
        if ("student_close_fragmentdialog".equals(action)) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The state-loss variant lets the click close the dialog even after state is saved; the
        // click is then reported to the analytics helper.
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
