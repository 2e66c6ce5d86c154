/*
 * Formats a millisecond duration as a clock string; for example, 3725000 ms gives 01:02:05 and
 * 125000 ms gives 02:05.
 */
package com.xh.comm.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * Duration in milliseconds as mm:ss (hh:mm:ss from one hour on).
     */
    public String getFormatTimeForRecordDuration(long duration) {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
