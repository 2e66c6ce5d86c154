package com.xh.hoverbtnstu.rule;

import android.app.Activity;
import android.content.Context;

import com.xh.hoverbtnstu.BtnLayout;

/**
 * The base class to deal with application scenarios
 */
public class BaseBtnLayoutHelper {
    public BaseBtnLayoutHelper(Context context, BtnLayout BtnLayout) {
    }

    /**
     * Handle the status of the lower right button layout again when the button pops up
     * @param activity The current activity
     */
    public void checkValidStatus(Activity activity) {

    }

    /**
     * Subclasses unregister their rule listeners here.
     */
    public void clearAll() {

    }
}
