/*
 * Shows and hides the survey's fixed button through FixedBtnManager in one host activity at a
 * time, reusing the same button layout when the host changes. It tracks the current host so it can
 * unregister its configuration-change listener. When the configuration changes while the button is
 * visible, it re-shows the button on the host that reported the change.
 */
package com.xh.survey.ui.button;

import android.util.Log;
import android.view.View;

import com.xh.common.base.BaseActivity;
import com.xh.hoverbtn.FixedBtnManager;

public class SurveyFloatHelper {
    private SurveyButtonLayout mSurveyButtonLayout;
    private BaseActivity curActivity;

    public void show(BaseActivity activity) {
        Log.d("SurveyFloatHelper", "SurveyManager show: activity = " +activity);
        // The old host is unregistered before curActivity is replaced.
        if (curActivity != null) {
            curActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
        }
        this.curActivity = activity;
        if (mSurveyButtonLayout == null) {
            mSurveyButtonLayout = new SurveyButtonLayout(activity);
        }
        FixedBtnManager.getInstance().show(curActivity, mSurveyButtonLayout);
        // Each show registers the configuration listener on the new host, after unregistering it
        // from the previous one. dismiss() also unregisters it.
        this.curActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);
    }

    /**
     * With the flag true the layout is also removed from the host through removeLayout; with false
     * it is only hidden. Nothing happens if no layout was ever created.
     */
    public void dismiss(boolean dismiss) {
        if (mSurveyButtonLayout != null) {
            FixedBtnManager.getInstance().dismiss(mSurveyButtonLayout);
            if (dismiss && curActivity != null) {
                FixedBtnManager.getInstance().removeLayout(curActivity,mSurveyButtonLayout);
            }
            if (curActivity != null) {
                this.curActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
            }
            this.curActivity = null;
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (mSurveyButtonLayout != null) {
            mSurveyButtonLayout.setOnClickListener(listener);
        }
    }

    public boolean isShow() {
        return mSurveyButtonLayout != null && mSurveyButtonLayout.isShow();
    }

    /**
     * Drops the layout, so a later show builds a new one.
     */
    public void clearAll() {
        if (mSurveyButtonLayout != null) {
            mSurveyButtonLayout.clearAll();
        }
        mSurveyButtonLayout = null;
        curActivity = null;
    }

    /**
     * dismiss(false) clears curActivity and unregisters the listener, then show(host) registers it
     * again on the reporting host.
     */
    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (host, newConfig) -> {
        if (isShow()) {
            dismiss(false);
            show(host);
        }
    };
}
