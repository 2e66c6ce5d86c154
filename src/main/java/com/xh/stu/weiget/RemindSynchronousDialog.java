/*
 * Shows a centered dialog with a spinning image and a confirm button, and reports one confirm tap
 * to the registered observer. The rotation animator is built and started in onResume. onPause
 * records its play time and pauses it, and the next onResume seeks back to that time. onDismiss
 * cancels and discards the animator and clears the tap guard. Taps outside the dialog and the back
 * key do not close it; only the button or a "student_close_fragmentdialog" message event closes
 * it.
 */
package com.xh.stu.weiget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.OneDrawableUnits;

public class RemindSynchronousDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView mImageView;
    private RemindSynchronousObserver mRemindSynchronousObserver;
    /**
     * Guard so that repeated taps on the button dismiss the dialog and notify the observer only
     * once; onDismiss and setRemindSynchronousObserver reset it.
     */
    private boolean isClick = false;
    private ImageView mCenterDynamicIv;
    private ObjectAnimator mObjectAnimator;
    /**
     * Play time in milliseconds captured in onPause and handed back to the animator in
     * startAnimator, so the spin resumes at the same angle instead of restarting at 0°.
     */
    private long mCurrentPlayTime;


    public RemindSynchronousDialog() {
    }

    /**
     * Resetting the guard here lets an instance that is shown again accept a new confirm tap.
     */
    public void setRemindSynchronousObserver(RemindSynchronousObserver remindSynchronousObserver) {
        isClick = false;
        this.mRemindSynchronousObserver = remindSynchronousObserver;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Setting mObjectAnimator to null below makes the next startAnimator build a fresh
        // animator bound to the current mCenterDynamicIv.
        isClick = false;
        if (mCenterDynamicIv != null) {
            mCenterDynamicIv.clearAnimation();
        }
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        mObjectAnimator = null;
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        startAnimator();
    }

    /**
     * Builds the animator lazily, then seeks it and starts it. Rotation is linear from 0° to 360°
     * over 1000 ms and repeats forever, so a saved play time of 250 ms resumes at 90°.
     */
    private void startAnimator() {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mCenterDynamicIv, "rotation", 0.f, 360.f);//所需动画名称，最后形容词为变化值。
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);//设置重复模式
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }
        // The seek happens before start() so the first frame already uses the restored angle.
        mObjectAnimator.setCurrentPlayTime(mCurrentPlayTime);
        mObjectAnimator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mObjectAnimator != null) {
            // The play time is read before pause() so that startAnimator can restore it on the
            // next onResume.
            mCurrentPlayTime = mObjectAnimator.getCurrentPlayTime();
            mObjectAnimator.pause();
        }
    }

    @Override
    protected void netWorkChange(boolean netWorkState, int netWorkType) {

    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_remind_synchronous_dialog;
    }

    @Override
    protected void initView() {
        mImageView = generateFindViewById(R.id.btn_remind_synchronous_go);
        mImageView.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.dialog_synchronous_btn));
        mCenterDynamicIv = generateFindViewById(R.id.syn_center_dynamic_iv);
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onMsgEvent(String eventType, Object eventObject) {
        super.onMsgEvent(eventType, eventObject);
        // eventType is dereferenced directly, so it must not be null.
        if (eventType.equals("student_close_fragmentdialog")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The first tap sets the guard, dismisses the dialog and then notifies the observer; later
        // taps return early and are only tracked. Every path calls trackViewOnClick exactly once.
        if (v == mImageView) {
            if (isClick) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isClick = true;
            dismissAllowingStateLoss();
            if (mRemindSynchronousObserver != null) {
                mRemindSynchronousObserver.onConfirmClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    /**
     * This and getOnCancelEnable return false, so neither an outside touch nor cancelling closes
     * the dialog.
     */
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

    public interface RemindSynchronousObserver {

        void onConfirmClick();
    }
}
