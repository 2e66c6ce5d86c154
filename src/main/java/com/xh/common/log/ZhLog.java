/*
 * Shortcuts with fixed tags over the package's loggers. Most methods go through HLog, so the line
 * also lands in the operation log file. logTask and logNoToSave use LLog and reach only the
 * console, subject to its environment check.
 */
package com.xh.common.log;

import android.text.TextUtils;

public class ZhLog {
    private static final String TAG = ZhLog.class.getSimpleName();

    public static void log(String info) {
        HLog.v(TAG, info);
    }

    public static void logws(String info) {
        if(TextUtils.isEmpty(info)) {
            return;
        }
        HLog.important(TAG, info);
    }

    public static void logppt(String info) {
        HLog.v(TAG, info);
    }

    public static void logTask(String info) {
        LLog.v(TAG, info);
    }

    public static void logNoToSave(String info) {

        LLog.v(TAG, info);
    }

    public static void operLogToSave(String info){
        HLog.v(TAG, info);
    }

    public static void logForNoteCahe(String info){
        HLog.v("NoteCache", info);
    }

    public static void importanceLogToSave(String info){
        HLog.v(TAG, info);
    }


}
