/*
 * Static facade that passes each level call unchanged to LogUtils, so the package's other loggers
 * share one console sink.
 */
package com.xh.common.log;

import com.xh.xhcore.common.http.strategy.LogUtils;

public class Log {
    /**
     * Log.d(tag,msg)
     */
    public static void d(String tag, String msg){
        LogUtils.d(tag,msg);
    }

    /**
     * Log.e(tag,msg)
     */
    public static void e(String tag, String msg){
        LogUtils.e(tag,msg);
    }

    /**
     * Log.i(tag,msg)
     */
    public static void i(String tag, String msg){
        LogUtils.i(tag,msg);
    }

    /**
     * Log.w(tag,msg)
     */
    public static void w(String tag, String msg){
        LogUtils.w(tag,msg);
    }

    /**
     * Log.v(tag,msg)
     */
    public static void v(String tag, String msg){
        LogUtils.v(tag,msg);
    }
}
