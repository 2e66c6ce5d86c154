/*
 * Keeps the sync flag of the message, hands and crop buttons in step with OnSyncStatusHelper. The
 * current value is pushed once at construction and a listener is registered for later changes.
 * While the current activity is exactly StuCloudBeanActivity, callbacks are forced to false.
 * clearAll removes the listener.
 */
package com.xh.hoverbtnstu.rule.online;

import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.hoverbtnstu.view.btn.MessageBtnView;
import com.xh.pdf.ui.impl.stu.StuCloudBeanActivity;

/**
 * @Description: Synchronization indicator status logic
 */
public class SyncStatusOnlineRule {
    private final static String TAG = "SyncStatusRule";
    private CropBtnView mCropBtnView;
    private MessageBtnView mMessageBtnView;
    private HandsBtnView mHandsBtnView;
    // Synchronization status of cloudbook
    private boolean isSync = false;

    public SyncStatusOnlineRule(CropBtnView mCropBtnView, MessageBtnView mMessageBtnView, HandsBtnView mHandsBtnView) {
        this.mCropBtnView = mCropBtnView;
        this.mMessageBtnView = mMessageBtnView;
        this.mHandsBtnView = mHandsBtnView;
        initView();
    }

    public void clearAll() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }

    private void initView() {
        // The current value is applied before registering, so the buttons start correct even if no
        // callback arrives.
        setSync(OnSyncStatusHelper.getInstance().isSync());
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    private void setSync(boolean isSync) {
        LLog.d(TAG, "setSync: isSync: " + isSync);
        this.isSync = isSync;
        mMessageBtnView.setSync(isSync);
        mHandsBtnView.setSync(isSync);
        mCropBtnView.setSync(isSync);
    }

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {

        @Override
        public void isSync(boolean isSync) {
            HLog.d(TAG, "mSyncStatusListener: isSync: " + isSync);
            // Exact class comparison, so subclasses of StuCloudBeanActivity take the other branch;
            // a current activity is required here, or getClass throws.
            if (AppManager.getAppManager().currentActivity().getClass() == StuCloudBeanActivity.class) {
                // The status of the cloud
                setSync(false);
            } else {
                // Other situations
                setSync(isSync);
            }
        }
    };
}
