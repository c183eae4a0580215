/*
 * Robolectric tests of the lunar calendar helpers, the two date-picker popups and the pinyin sort
 * used for member names. The first two tests open a popup on a plain TextView, read its
 * NumberPickers through pickers(), switch between the 农历 and 公历 buttons and check that a round
 * trip leaves the pickers unchanged. The last test builds MemberEntity rows by hand and sorts them
 * with PinyinComparator.
 */
package com.draderel.busines.member;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draderel.Host;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.sortListview.CharacterParser;
import com.draderel.commonmodule.sortListview.PinyinComparator;
import com.draderel.commonmodule.weidget.celendar.CalendarSolarToLunar;
import com.draderel.commonmodule.weidget.celendar.CalendarNongLiFuntion;
import com.draderel.commonmodule.weidget.celendar.CalendarLunarToSolar;
import com.draderel.commonmodule.weidget.celendar.CalendarView;
import com.draderel.commonmodule.weidget.celendar.YangLiCelendar;
import com.example.dianjia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MemberCalendarAndPinyinTest {
    @After
    public void close() throws Exception {
        // JUnit runs this after every test, whether it passed or failed.
        Host.close();
    }


    @Test
    public void lunarAndSolarConversionsAroundLeapMonths() {
        // 2020 has 闰四月 (solar 5-23 to 6-20, 29 days), 5th in that year's month list; 2023 has 闰二月.
        CalendarSolarToLunar leap = new CalendarSolarToLunar(new GregorianCalendar(2020, 4, 23));
        // Solar 2020-5-23 is the first day of the leap fourth month, so the converter reports
        // month 4 with the leap flag set.
        assertEquals(Arrays.asList(2020, 4, 1, true), Arrays.asList(leap.getYear(), leap.getMonth(), leap.getDayOfMonth(), leap.isLeapForTheMonth()));
        CalendarLunarToSolar toSolar = new CalendarLunarToSolar(2020, 5, 1);
        // The month argument counts months in the lunar year's list, leap month included. So 4 is
        // 四月 (its 30th day is 5-22), 5 is 闰四月 (its 1st day is 5-23) and 6 is 五月 (6-21); day 30 of
        // the 29-day leap month yields an empty string.
        assertEquals(Arrays.asList("2020-5-22", "2020-5-23", "2020-6-21", ""), Arrays.asList(toSolar.getSolarDate(2020, 4, 30),
                toSolar.getSolarDate(2020, 5, 1), toSolar.getSolarDate(2020, 6, 1), toSolar.getSolarDate(2020, 5, 30)));
        // The input is read as lunar year, month position and day, so position 5 names the leap
        // fourth month.
        assertEquals("2020年闰四月初一", new CalendarNongLiFuntion().getLunarDate("2020-5-1"));

        // The birthday popup: a solar date switched to 农历 shows the lunar date and its month's days, and back gives the same date.
        String[][] dates = {{"2020-5-23", "2020年闰四月初一", "29"}, {"2023-4-19", "2023年闰二月廿九", "29"}, {"1984-2-2", "1984年正月初一", "30"}};
        for (String[] date : dates) {
            TextView field = new TextView(Host.app());
            CalendarView popup = new CalendarView(Host.app(), 0, date[0], field);
            View view = popup.getContentView();
            List<Integer> solar = pickers(view);
            view.findViewById(R.id.calendar_rd_nl).performClick();
            NumberPicker day = view.findViewById(R.id.calendar_day);
            // Right after switching to lunar, the day picker's maximum plus one must equal the
            // lunar month's length, for example 28 + 1 = 29 for 闰四月.
            assertEquals(date[0], Integer.parseInt(date[2]), day.getMaxValue() + 1);
            // A settled scroll recomputes the day range, and it must still match the month length.
            popup.onScrollStateChange(day, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
            assertEquals(date[0], Integer.parseInt(date[2]), day.getMaxValue() + 1);
            view.findViewById(R.id.calendar_yes).performClick();
            assertEquals(date[1], field.getText().toString());
            view.findViewById(R.id.calendar_rd_gl).performClick();
            // Switching back to 公历 must restore exactly the solar values captured before the
            // switch.
            assertEquals(date[0], solar, pickers(view));
        }
    }

    @Test
    public void couponDatePickerSwitchesToLunarAndBack() {
        // Solar 2030-2-3 is 2030年正月初一; the picker's years count from this year.
        TextView field = new TextView(Host.app());
        // The year picker holds years counted from the current year, so 2030 is picked as this
        // difference.
        int offset = 2030 - Calendar.getInstance().get(Calendar.YEAR);
        YangLiCelendar popup = new YangLiCelendar(Host.app(), 0, offset + "-1-2", field, true);
        View view = popup.getContentView();
        view.findViewById(R.id.calendar_rd_nl).performClick();
        view.findViewById(R.id.calendar_yes).performClick();
        assertEquals("2030年正月初一", field.getText().toString());
        view.findViewById(R.id.calendar_rd_gl).performClick();
        // Picker values 1 and 2 stand for February 3, the date given in the comment above.
        assertEquals(Arrays.asList(offset, 1, 2), pickers(view));
    }

    @Test
    public void pinyinSortLetters() {
        CharacterParser parser = CharacterParser.getInstance();
        // Syllables are joined without separators or tones, and 吕 comes out as "lv".
        assertEquals("zhangsanlvbu", parser.getSelling("张三吕布"));
        List<MemberEntity> members = new ArrayList<>();
        for (String name : new String[]{"8号", "张三", "tom", "欧阳", "吕布", "@小安"}) {
            String first = parser.getSelling(name).substring(0, 1).toUpperCase();
            MemberEntity m = new MemberEntity();
            m.setTruename(name);
            // A name whose pinyin starts with anything but A–Z, such as a digit or "@", is filed
            // under "#".
            m.setSortLetters(first.matches("[A-Z]") ? first : "#");
            members.add(m);
        }
        Collections.sort(members, new PinyinComparator());
        List<String> letters = new ArrayList<>();
        for (MemberEntity m : members) {
            letters.add(m.getSortLetters() + m.getTruename());
        }
        // Letter groups sort alphabetically with "#" last, and the two "#" names stay in the order
        // they were added.
        assertEquals(Arrays.asList("L吕布", "O欧阳", "Ttom", "Z张三", "#8号", "#@小安"), letters);
    }

    /**
     * Returns the year, month and day picker values of a popup, in that order, so two snapshots
     * can be compared as lists.
     */
    private static List<Integer> pickers(View pop) {
        return Arrays.asList(((NumberPicker) pop.findViewById(R.id.calendar_year)).getValue(),
                ((NumberPicker) pop.findViewById(R.id.calendar_month)).getValue(),
                ((NumberPicker) pop.findViewById(R.id.calendar_day)).getValue());
    }
}
