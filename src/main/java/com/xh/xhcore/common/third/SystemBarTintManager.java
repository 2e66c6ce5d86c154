/*
 * Wraps one activity's window. Enabling adds the flag that lets the window paint the status bar
 * background, and colour changes apply only while enabled. Disabling stops later colour changes
 * but leaves the flag and the current colour in place.
 */
package com.xh.xhcore.common.third;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity's window.
 */
public class SystemBarTintManager {

    private final Window window;
    private boolean enabled;

    public SystemBarTintManager(Activity activity) {
        this.window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (enabled) {
            window.setStatusBarColor(color);
        }
    }
}
