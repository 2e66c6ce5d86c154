package com.xh.pptshell.core.utils;

import android.util.Log;

/**
 * The PPT player's log lines, under one tag.
 */
public class PPTLogUtils {

    private static final String TAG = "XHSlidePlayer";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
