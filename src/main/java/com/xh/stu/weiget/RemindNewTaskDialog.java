/*
 * A centered BaseDialogFragment without a head view, with one "go" button that dismisses the
 * dialog and then calls an optional observer. It also closes on the "student_close_fragmentdialog"
 * message, the same action RaiseHandTaskDialog reacts to. Both cancel hooks return false.
 */
package com.xh.stu.weiget;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;

/**
 * 老师远程布置了新任务：点按钮关闭并去做任务
 */
public class RemindNewTaskDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView mBtnGo;
    /**
     * Optional; when it is unset, the button only dismisses.
     */
    private RemindNewTaskObserver mRemindNewTaskObserver;

    /**
     * Set it before the user can press the button; a later call replaces the earlier observer.
     */
    public void setRemindNewTaskObserver(RemindNewTaskObserver remindNewTaskObserver) {
        this.mRemindNewTaskObserver = remindNewTaskObserver;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_remind_new_task_dialog;
    }

    @Override
    protected void initView() {
        mBtnGo = generateFindViewById(R.id.btn_remind_new_task_go);
        mBtnGo.setOnClickListener(this);
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        // Only dismisses; the observer is not called for this message, so closing from outside
        // does not start the task.
        if ("student_close_fragmentdialog".equals(action)) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the observer runs, so work the observer starts does not
        // open under it.
        dismissAllowingStateLoss();
        if (mRemindNewTaskObserver != null) {
            mRemindNewTaskObserver.onConfirmClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }

    /**
     * Implemented by the caller to act once the user confirms the new task.
     */
    public interface RemindNewTaskObserver {
        void onConfirmClick();
    }
}
