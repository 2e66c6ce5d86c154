package com.xh.common.util;

import android.app.Activity;
import android.os.Process;

import com.xh.common.base.AppManager;

/**
 * Leaves the app: finishes every screen and ends the process.
 */
public class ExitApp {

    public static void exitApp() {
        Activity activity;
        for (int depth = 0; (activity = AppManager.getAppManager().getActivity(depth)) != null; depth++) {
            activity.finish();
        }
        // Runs right after the finish calls, without waiting for the screens to close.
        Process.killProcess(Process.myPid());
    }
}
