/*
 * Callback that reports the calendar's newly selected date as display text.
 */
package com.xh.smartclassstu.homepage.ui.impl;

/**
 * 日历选中的日期变化，dateText 为显示的日期文字
 */
public interface ICalendarDateListener {

    void onDateChange(String dateText);
}
