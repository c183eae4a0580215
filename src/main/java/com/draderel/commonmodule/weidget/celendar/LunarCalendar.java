/*
 * Wraps com.nlf.calendar look-ups: leapMonth reads a year's leap month, and lunarToSolar turns a
 * picker month position back into the library's signed month number before converting.
 */
package com.draderel.commonmodule.weidget.celendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

/**
 * Lunar table look-ups through the com.nlf.calendar library (which writes a leap month as a
 * negative month number).
 */
public class LunarCalendar {

    /** The month number that has a leap copy in this lunar year (4 for 闰四月), 0 when none. */
    public static int leapMonth(int year) {
        return LunarYear.fromYear(year).getLeapMonth();
    }

    /**
     * month counts as the pickers list the year's months (CalendarNongLiFuntion.getMonth), the
     * leap month taking the slot after its own month: with 闰四月, 5 is the leap month and 6 is
     * 五月. That position already tells the leap month apart, so isLeap is not needed (callers
     * set it when month equals leapMonth(year), which is the regular month). Returns {y, m, d}
     * of the solar date, or an empty array when the day is not in that lunar month.
     */
    public static int[] lunarToSolar(int year, int month, int day, boolean isLeap) {
        int leap = leapMonth(year);
        // With leap 4, position 3 stays 3, 5 becomes 4, and 6 becomes 5.
        int number = leap > 0 && month > leap ? month - 1 : month;
        // Only the slot right after the leap month's own month is the leap copy, so position 5
        // becomes -4.
        if (leap > 0 && month == leap + 1) {
            number = -number;
        }
        LunarMonth lunarMonth = LunarMonth.fromYm(year, number);
        // A null month, or a day outside 1 to the month's day count, gives the empty array instead
        // of a conversion.
        if (lunarMonth == null || day < 1 || day > lunarMonth.getDayCount()) {
            return new int[0];
        }
        Solar solar = Lunar.fromYmd(year, number, day).getSolar();
        return new int[]{solar.getYear(), solar.getMonth(), solar.getDay()};
    }
}
