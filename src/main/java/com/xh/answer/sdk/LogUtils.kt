package com.xh.answer.sdk

import android.util.Log

/**
 * SDK log lines under one tag.
 */
internal object LogUtils {
    /**
     * Filtering the log on this tag shows every SDK line.
     */
    private const val TAG = "AnswerSdk"

    fun d(msg: String) = Log.d(TAG, msg)
    fun i(msg: String) = Log.i(TAG, msg)
    fun w(msg: String) = Log.w(TAG, msg)
    fun e(msg: String) = Log.e(TAG, msg)
}
