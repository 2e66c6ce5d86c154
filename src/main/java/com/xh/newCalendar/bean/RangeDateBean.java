/*
 * An immutable pair of local dates that counts both ends, for example a Monday and the Sunday
 * after it.
 */
package com.xh.newCalendar.bean;

import org.joda.time.LocalDate;

import java.io.Serializable;

/**
 * 日历选中的日期范围（含首尾两天），如一周的周一到周日
 */
public class RangeDateBean implements Serializable {

    private final LocalDate startDate;
    private final LocalDate endDate;

    /**
     * Neither date is checked, so whether they are non-null and in order is up to the caller.
     */
    public RangeDateBean(LocalDate startDate, LocalDate endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
