/*
 * Shows and hides one reusable floating button on a BaseActivity through FixedBtnManager. show
 * creates the button layout on first use, displays it and registers a configuration-change
 * listener. dismiss hides the button, can also remove it from the activity, and unregisters that
 * listener. On a configuration change while the button is shown, the listener dismisses it without
 * removal and shows it again on the reported activity.
 */
package com.xh.quickanswer.ui.button;

import android.view.View;

import com.xh.common.base.BaseActivity;
import com.xh.hoverbtn.FixedBtnManager;

public class QuickFloatHelper {

    private BaseActivity curActivity;
    /**
     * Created lazily by show and kept across dismiss calls; only clearAll drops it.
     */
    private QuickButtonLayout mSurveyButtonLayout;

    public void show(BaseActivity curActivity) {
        this.curActivity = curActivity;
        if (mSurveyButtonLayout == null) {
            mSurveyButtonLayout = new QuickButtonLayout(curActivity);
        }
        FixedBtnManager.getInstance().show(this.curActivity, mSurveyButtonLayout);
        this.curActivity.addOnConfigurationChangedListener(mConfigurationChangedListener);
    }

    public void dismiss(boolean isRemove) {
        if (mSurveyButtonLayout != null) {
            FixedBtnManager.getInstance().dismiss(mSurveyButtonLayout);
            // With isRemove false the layout stays attached to the activity for a later show; the
            // configuration listener uses this path.
            if (isRemove && curActivity != null) {
                FixedBtnManager.getInstance().removeLayout(curActivity, mSurveyButtonLayout);
            }
            if (curActivity != null) {
                curActivity.removeOnConfigurationChangedListener(mConfigurationChangedListener);
            }
            curActivity = null;
        }
    }

    /**
     * Has no effect before the first show, since the layout does not exist yet.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (mSurveyButtonLayout != null) {
            mSurveyButtonLayout.setOnClickListener(listener);
        }
    }

    public boolean isShow() {
        return mSurveyButtonLayout != null && mSurveyButtonLayout.isShow();
    }

    public void clearAll() {
        if (mSurveyButtonLayout != null) {
            mSurveyButtonLayout.clearAll();
        }
        // After this, the next show builds a new layout, and any click listener set earlier must
        // be set again.
        mSurveyButtonLayout = null;
        curActivity = null;
    }

    private BaseActivity.OnConfigurationChangedListener mConfigurationChangedListener = (activity, newConfig) -> {
        if (isShow()) {
            dismiss(false);
            show(activity);
        }
    };
}
