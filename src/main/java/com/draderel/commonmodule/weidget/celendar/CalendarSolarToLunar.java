/*
 * Converts a Calendar's date to a lunar date with the com.nlf.calendar library once, in the
 * constructor; the getters read that stored result.
 */
package com.draderel.commonmodule.weidget.celendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.Calendar;

/**
 * The lunar date of a solar date.
 */
public class CalendarSolarToLunar {
    private Lunar lunar;

    public CalendarSolarToLunar(Calendar solarDate) {
        // Calendar.MONTH counts from 0, the library from 1.
        lunar = Solar.fromYmd(solarDate.get(Calendar.YEAR), solarDate.get(Calendar.MONTH) + 1,
                solarDate.get(Calendar.DAY_OF_MONTH)).getLunar();
    }

    public int getYear() {
        return lunar.getYear();
    }

    /**
     * The 1-based lunar month, counted one higher after the year's leap month. The leap month
     * itself keeps its number, and callers move it one slot on when isLeapForTheMonth() is true,
     * so the result indexes CalendarNongLiFuntion.getMonth(year) as the pickers do.
     */
    public int getMonth() {
        // In a year with 闰四月, 五月 gives 6, and 闰四月 (stored as -4) gives 4, which callers raise to
        // 5.
        int month = Math.abs(lunar.getMonth());
        int leap = leapMonth(lunar.getYear());
        return leap > 0 && month > leap ? month + 1 : month;
    }

    public int getDayOfMonth() {
        return lunar.getDay();
    }

    public int leapMonth(int lunarYear) {
        return LunarCalendar.leapMonth(lunarYear);
    }

    public boolean isLeapForTheMonth() {
        // A negative month is the library's leap mark.
        return lunar.getMonth() < 0;
    }
}
