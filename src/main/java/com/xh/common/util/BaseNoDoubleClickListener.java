package com.xh.common.util;

import android.view.View;

/**
 * A click listener that lets through only taps the quick-click guard does not intercept.
 */
public abstract class BaseNoDoubleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Taps the guard intercepts are dropped without any call.
        if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
