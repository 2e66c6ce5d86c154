package com.xh.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Date texts for lists and file names.
 */
public class DateUtils {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** The shared formatter; each getDate2Str applies its own pattern to it. */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", Locale.getDefault());

    public static synchronized String getDate2Str(String pattern, Date date) {
        simpleDateFormat.applyPattern(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * "周日" to "周六".
     */
    public static String getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday, so 1 maps to "周日".
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * A name made of the time to the second and four random digits.
     */
    public static String randomFileName4() {
        // 14 digits of time and then 4 digits, with 7 giving "0007". Two names made in the same
        // second can still match.
        return getDate2Str("yyyyMMddHHmmss", new Date()) + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    /**
     * Whether {@code time} falls on a later day than {@code currentTime}.
     */
    public static boolean afterToday(long time, long currentTime) {
        // Compares the starts of days in the default time zone, so the hour does not count.
        return dayStart(time) > dayStart(currentTime);
    }

    /**
     * Whether both times fall on the same day.
     */
    public static boolean oneDay(long time1, long time2) {
        return dayStart(time1) == dayStart(time2);
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from an hour on.
     */
    public static String second2Time(int seconds) {
        // 3725 gives "01:02:05"; 125 gives "02:05".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
