/*
 * Builds picker labels for lunar dates from the com.nlf.calendar library: years as numbers, the
 * months the library lists for a year, and each month's day count. getLunarDate joins the same
 * pieces, so its month index must follow getMonth's order, leap month included.
 */
package com.draderel.commonmodule.weidget.celendar;

import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Label lists for the lunar pickers. Callers append 年 and 月 themselves, so month labels are
 * 正, 二 … 冬, 腊 and 闰X.
 */
public class CalendarNongLiFuntion {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** Lunar years 1900 to the current year, as numbers (index = year - 1900). */
    public ArrayList<String> getYear() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1900; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** The months of that lunar year in order; a leap month follows its own month. */
    public ArrayList<String> getMonth(int lunarYear) {
        ArrayList<String> list = new ArrayList<String>();
        for (LunarMonth month : LunarYear.fromYear(lunarYear).getMonthsInYear()) {
            // The library marks a leap month with a negative number, so abs picks the base name; a
            // year yields 12 or 13 entries.
            list.add((month.isLeap() ? "闰" : "") + MONTHS[Math.abs(month.getMonth()) - 1]);
        }
        return list;
    }

    /** 初一 to the last day of that lunar month; month is the 1-based position in getMonth(year). */
    public ArrayList<String> getDayByYearAndMonth(int year, int month) {
        ArrayList<String> list = new ArrayList<String>();
        // month - 1 indexes the same list getMonth builds, so in a year with 闰四月, month 5 is that
        // leap month.
        int days = LunarYear.fromYear(year).getMonthsInYear().get(month - 1).getDayCount();
        for (int i = 1; i <= days; i++) {
            list.add(dayLabel(i));
        }
        return list;
    }

    /**
     * "Y-M-D" with Y the lunar year, M the 1-based position in getMonth(Y) and D the day, shown as
     * the calendar popup shows it, e.g. "2020-5-1" gives "2020年闰四月初一".
     */
    public String getLunarDate(String date) {
        String[] parts = date.split("-");
        int year = Integer.parseInt(parts[0]);
        return year + "年" + getMonth(year).get(Integer.parseInt(parts[1]) - 1) + "月"
                + dayLabel(Integer.parseInt(parts[2]));
    }

    /**
     * The tens digit picks the prefix and the units digit the numeral: 1 gives 初一, 15 gives 十五, 21
     * gives 廿一. Multiples of ten are handled first because day % 10 - 1 would be -1.
     */
    private String dayLabel(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + UNITS[day % 10 - 1];
    }
}
