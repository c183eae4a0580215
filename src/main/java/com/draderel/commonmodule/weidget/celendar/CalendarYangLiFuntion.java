/*
 * Builds plain-number label lists for solar year, month and day pickers, using java.util.Calendar
 * for the current year and for month lengths.
 */
package com.draderel.commonmodule.weidget.celendar;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Label lists for the solar pickers; every label is a plain number.
 */
public class CalendarYangLiFuntion {

    /**
     * Type 0: 1900 to the current year (index = year - 1900). Type 1: the current year and the
     * next 30 (index = offset from the current year).
     */
    public ArrayList<String> getYear(int type) {
        int now = Calendar.getInstance().get(Calendar.YEAR);
        // Any type other than 0 gets the forward range.
        int from = type == 0 ? 1900 : now;
        int to = type == 0 ? now : now + 30;
        ArrayList<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public ArrayList<String> getMonth() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** "1" to the last day of the month; month is 1-based and February follows leap years. */
    public ArrayList<String> getDaysByYearAndMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, and day 1 keeps set() from rolling into the next month
        // before the maximum is read.
        calendar.clear();
        // month - 1 because Calendar months count from 0.
        calendar.set(year, month - 1, 1);
        // For example, (2020, 2) gives 29 and (2021, 2) gives 28.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 1; i <= days; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
