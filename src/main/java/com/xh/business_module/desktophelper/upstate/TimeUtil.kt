/*
 * Formats times and names weekdays using one Calendar and one SimpleDateFormat that every call
 * shares.
 */
package com.xh.business_module.desktophelper.upstate

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@SuppressLint("SimpleDateFormat")
object TimeUtil {

    @delegate:SuppressLint("StaticFieldLeak")
    private val calendar: Calendar by lazy {
        Calendar.getInstance()
    }

    private val weeks = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * 获取星期
     */
    @JvmStatic
    fun way(millisecond: Long = System.currentTimeMillis()): String {
        calendar.time = Date(millisecond)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one indexes weeks, e.g.
        // Monday is 2, which gives index 1 and 周一.
        val i = calendar[Calendar.DAY_OF_WEEK] - 1
        return weeks[i]
    }

    /**
     * 时间格式化
     */
    @JvmStatic
    fun timeConvert(
        format: String = "yyyy:MM:dd HH:mm",
        time: Long = System.currentTimeMillis()
    ): String {
        var date = ""
        try {
            val dateFormat = simpleDateFormat
            // The shared formatter's pattern is replaced on every call; an invalid pattern throws,
            // the exception is caught, and the empty string is returned.
            dateFormat.applyPattern(format)
            date = dateFormat.format(time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return date
    }

    private val simpleDateFormat = SimpleDateFormat()
}
