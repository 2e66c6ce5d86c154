/*
 * Keeps the hands button's sync flag in step with OnSyncStatusHelper. The current value is pushed
 * at construction and a listener is registered for later changes. While the current activity is
 * exactly StuCloudBeanActivity, callbacks are forced to false. clearAll removes the listener.
 */
package com.xh.hoverbtnstu.rule.smart;

import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.pdf.ui.impl.stu.StuCloudBeanActivity;

/**
 * 同步指示器状态逻辑
 */
public class SyncStatusSmartRule {
    private final static String TAG = "SyncStatusRule";
    private HandsBtnView mHandsBtnView;
    // 云“同步”的状态
    private boolean isSync = false;

    public SyncStatusSmartRule(HandsBtnView mHandsBtnView) {
        this.mHandsBtnView = mHandsBtnView;
        initView();
    }

    public void clearAll() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }

    private void initView() {
        // The current value is applied before registering, so the button is correct before the
        // first callback.
        setSync(OnSyncStatusHelper.getInstance().isSync());
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {

        @Override
        public void isSync(boolean isSync) {
            HLog.d(TAG, "mSyncStatusListener: isSync: " + isSync);
            // Exact class match only; a current activity must exist, or getClass throws.
            if (AppManager.getAppManager().currentActivity().getClass() == StuCloudBeanActivity.class) {
                // 处于云“同步”的状态
                setSync(false);
            } else {
                // 其他情况
                setSync(isSync);
            }
        }
    };

    private void setSync(boolean isSync) {
        LLog.d(TAG, "setSync: isSync: " + isSync);
        this.isSync = isSync;
        mHandsBtnView.setSync(isSync);
    }
}
