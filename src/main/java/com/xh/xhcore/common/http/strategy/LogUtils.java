/*
 * Thin wrappers over android.util.Log, one per level. Each passes the message through
 * String.valueOf, so a null message is logged as the text "null"; the one-argument e uses the
 * fixed LogUtils tag.
 */
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
