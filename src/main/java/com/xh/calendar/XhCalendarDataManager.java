/*
 * Eagerly created singleton that maps a day to whether it has class. Writers record a day's flag
 * and readers query by day.
 */
package com.xh.calendar;

import org.joda.time.LocalDate;

import java.util.HashMap;
import java.util.Map;

/**
 * 月日历每天是否有课：列表加载完某天后回写，日历据此标记日期
 */
public class XhCalendarDataManager {

    private static final XhCalendarDataManager instance = new XhCalendarDataManager();
    /**
     * Keyed by LocalDate value equality, so two equal dates hit one entry, and a later write
     * replaces the earlier flag.
     */
    private final Map<LocalDate, Boolean> dateHasClass = new HashMap<>();

    public static XhCalendarDataManager getInstance() {
        return instance;
    }

    public void callbackLocalDate(LocalDate localDate, boolean hasClass) {
        if (localDate != null) {
            // Null days are ignored.
            dateHasClass.put(localDate, hasClass);
        }
    }

    public boolean hasClass(LocalDate localDate) {
        // A day never recorded reads as false, the same as a recorded false.
        return Boolean.TRUE.equals(dateHasClass.get(localDate));
    }
}
