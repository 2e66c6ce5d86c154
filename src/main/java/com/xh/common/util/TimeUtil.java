package com.xh.common.util;

/**
 * Timer texts.
 */
public class TimeUtil {

    /**
     * A running time given in milliseconds, as its callers count it, shown as "mm:ss" (or
     * "HH:mm:ss" from an hour on).
     */
    public static String second2Time(int millis) {
        // Integer division drops the rest: 59 999 ms shows as 59 seconds.
        return DateUtils.second2Time(millis / 1000);
    }
}
