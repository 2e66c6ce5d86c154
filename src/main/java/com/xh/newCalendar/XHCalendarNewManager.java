/*
 * Keeps the application context and works out the Monday-to-Sunday week that contains today.
 */
package com.xh.newCalendar;

import android.content.Context;

import org.joda.time.LocalDate;

import com.xh.newCalendar.bean.RangeDateBean;

/**
 * 首页日历：记下应用的 Context，给出当前周的日期范围（周日历按周取课堂）
 */
public class XHCalendarNewManager {

    private static final XHCalendarNewManager instance = new XHCalendarNewManager();
    private Context context;

    public static XHCalendarNewManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is stored, so this long-lived singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 今天所在的周，周一到周日
     */
    public RangeDateBean getCurrentWeek() {
        // withDayOfWeek(1) moves to Monday of the same ISO week, so a Sunday gives the Monday six
        // days earlier. The range ends six days after that Monday.
        LocalDate monday = LocalDate.now().withDayOfWeek(1);
        return new RangeDateBean(monday, monday.plusDays(6));
    }
}
