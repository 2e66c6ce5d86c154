/*
 * Logs at debug, info and error levels through android.util.Log; a null message is written as the
 * text "null".
 */
package com.xh.xhcore.common.util;

import android.util.Log;

public class XHLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
