/*
 * Shows a centered, non-cancelable invitation dialog whose single image button opens the student
 * correction screen for a task. onCreate reads the classroom, desktop and task ids from the
 * fragment arguments and keeps them in fields. A tap on the button forwards them as intent extras.
 * Every close, by the button or otherwise, goes through onDismiss, which notifies the optional
 * listener.
 */
package com.xh.stu.weiget;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.constants.ActivityLaunchHelper;

public class InviteCorrectsPapersDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView mImageView;
    private String mClassroomId;
    private String mDesktopId;
    private String mTaskId;

    private OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        public void dialogDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, the three ids stay null and are still passed on as null extras when
        // the button is tapped.
        if (arguments != null) {
            mClassroomId = arguments.getString("classroomId");
            mDesktopId = arguments.getString("desktopId");
            mTaskId = arguments.getString("taskId");
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_invitate_corrects_papers_dialog;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected void initView() {
        mImageView = (ImageView) generateFindViewById(R.id.btn_corrects_papers);
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the view check, so a tap on any view wired to this
        // handler closes it; only the image button also starts the next screen.
        dismissAllowingStateLoss();
        if (mImageView == view) {
            // The launch uses the activity that the app manager reports as current, and the target
            // class is resolved by name through the launch helper.
            BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
            Intent intent = new Intent();
            intent.setClassName(baseActivity, ActivityLaunchHelper.getClassName("StudentCorrectActivity"));
            intent.putExtra("classroomId", mClassroomId);
            intent.putExtra("desktopId", mDesktopId);
            intent.putExtra("taskId", mTaskId);
            baseActivity.startActivity(intent);
        }
        // Reports the click to the Sensors Data analytics SDK after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) mOnDismissListener.dialogDismiss();
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void netWorkChange(boolean connect, int netType) {

    }
}
