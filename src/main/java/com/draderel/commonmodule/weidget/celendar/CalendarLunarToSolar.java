/*
 * Converts a lunar year, month position and day to a solar "y-m-d" string through LunarCalendar;
 * the constructor only records and logs its date.
 */
package com.draderel.commonmodule.weidget.celendar;

import com.draderel.busines.login.WelcomeAct;

/**
 *阴阳历转化
 */
public class CalendarLunarToSolar {
	private String dateStr;
	private int in_y;
	private int in_m;
	private int in_m_seach;
	private int in_d;

	public CalendarLunarToSolar(int y,int m,int d) {
		in_y = y;
		in_m = m;
		in_m_seach = m;
		in_d = d;
		dateStr=in_y+"-"+in_m_seach+"-"+in_d;
		WelcomeAct.myLog("------------datestrt  = "+dateStr);
	}

	/**
	 * Month counts as the leap month whenever it equals leapMonth(year). The result is "y-m-d", or
	 * "" when the conversion returns an empty array.
	 */
	public String getSolarDate(int y,int m,int d) {
		int year = y;
		int month = m;
		boolean isleap = false;
		int leapMonth = LunarCalendar.leapMonth(year);
		if (leapMonth == month) {
			isleap = true;
		}

		// An empty array means the day is not in that month; otherwise it holds the year, month
		// and day.
		int[] days = LunarCalendar.lunarToSolar(year, month, d, isleap);
		if (days.length > 0) {
			return days[0] + "-" + days[1] + "-" + days[2];
		} else {
			return "";
		}
	}

}
