/*
 * A popup date picker with year, month and day NumberPickers that switches between a solar mode
 * (id 0) and a lunar mode (id 1) through two radio buttons. The constructor splits an initial
 * "Y-M-D" string into data, init binds views and listeners, and initData fills the pickers from
 * the helper classes and positions them from data or today's date. When a wheel stops, the day
 * list (and in lunar mode the month list) is rebuilt. Toggling a radio button converts the current
 * date to the other calendar and reruns initData. The selection lives in the static y, m, d
 * fields, which every instance shares, and the confirm view writes the text form into the given
 * TextView.
 */
package com.draderel.commonmodule.weidget.celendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dianjia.R;
import com.draderel.busines.login.WelcomeAct;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarView extends PopupWindow implements
		CompoundButton.OnCheckedChangeListener, NumberPicker.OnValueChangeListener,
		NumberPicker.OnScrollListener,View.OnClickListener {
	private Context context;
	private NumberPicker calendarYear, calendarMonth, calendarDay;
	private RadioButton calendarRdNl, calendarRdGl;
	private ArrayList<String> year = new ArrayList<String>(),
			month = new ArrayList<String>(),
			dayofMonth = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * 0 for solar and 1 for lunar; it chooses the branch in initData, the scroll handler and
	 * getCalendarStrShow.
	 */
	private int id = 0;
	private CalendarYangLiFuntion calendarYangLiFuntion;
	private CalendarNongLiFuntion calendarNongLiFuntion;
	/**
	 * Date parts as strings; they stay null when no initial date is given, which makes initData
	 * fall back to defaults.
	 */
	private String[] data = new String[3];
	private String lastData = "";
	private boolean isfirst = false;
	
	private TextView calandarYes;
	private RelativeLayout calendarTitle;
	/**当前选中的年月日*/
	static public int y = 0,m=1,d=1;
	private String selectYear,selectMonth,selectDay;
	
	
	private View view;

	public CalendarView(Context context,int id,String birth,TextView t1) {
		super(context);
		WelcomeAct.myLog("birth 初始化 data值  ： "+birth);
		calendarYangLiFuntion = new CalendarYangLiFuntion();
		calendarNongLiFuntion = new CalendarNongLiFuntion();
		if (birth != null && !birth.equals("") && birth.length() > 0) {
			lastData = birth;
			data = birth.split("-");
		}

		if (id == 1) {
			// Lunar mode reads data as picker indexes, so for example "1990-5-12" becomes "90",
			// "4" and "11".
			data[0] = String.valueOf(Integer.valueOf(data[0]) - 1900);
			data[1] = String.valueOf(Integer.valueOf(data[1]) - 1);
			data[2] = String.valueOf(Integer.valueOf(data[2]) - 1);
		}
		this.context = context;
		et = t1;
		inflater = LayoutInflater.from(context);
		view =inflater.inflate(R.layout.calendar_view, null);

		this.setContentView(view);
		//设置宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置高度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可获取焦点
		this.setFocusable(true);

		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x55000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		this.id = id;
		// init must run first because initData uses the picker fields it assigns.
		init();
		initData(id);
		isfirst=true;
	}

	public void init() {
		calendarRdGl = (RadioButton) view.findViewById(R.id.calendar_rd_gl);
		calendarRdNl = (RadioButton) view.findViewById(R.id.calendar_rd_nl);
		calendarYear = (NumberPicker) view.findViewById(R.id.calendar_year);
		calendarMonth = (NumberPicker) view.findViewById(R.id.calendar_month);
		calendarDay = (NumberPicker) view.findViewById(R.id.calendar_day);
		calandarYes = (TextView) view.findViewById(R.id.calendar_yes);
		calendarTitle=(RelativeLayout) view.findViewById(R.id.calendar_title);
		

		calendarYear.setOnScrollListener(this);
		calendarMonth.setOnScrollListener(this);
		calendarDay.setOnScrollListener(this);
		calandarYes.setOnClickListener(this);
		calendarTitle.getBackground().setAlpha(100); //设置透明度
		//阻止子控件获取焦点
		calendarYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		calendarMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		calendarDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}
	
	//显示的控件
	private TextView et;

	/**
	 * 重新获得显示数组
	 * */
	private CalandarApter calandarApter;

	/**
	 * The type and id values are passed through to pick the label suffix for each row.
	 */
	public void setAdpter(Spinner sp, ArrayList<String> list, int type, int id) {
		calandarApter = new CalandarApter(context, list, type, id);
		sp.setAdapter(calandarApter);
		calandarApter.notifyDataSetChanged();

	}

	public void initData(int id) {
		year.clear();
		month.clear();
		dayofMonth.clear();
		if (id == 0) {
			calendarRdGl.setChecked(true);
			calendarRdNl.setChecked(false);
			year = calendarYangLiFuntion.getYear(0);
			month = calendarYangLiFuntion.getMonth();
			
			WelcomeAct.myLog(" month ---->> "+month);

			calendarYear.setDisplayedValues(year.toArray(new String[year.size()]));
			calendarYear.setMinValue(0);
			calendarYear.setMaxValue(year.size() - 1);
			// The max is lowered before setDisplayedValues because NumberPicker rejects an array
			// shorter than the current range.
			if (calendarMonth.getMaxValue() > month.size() - 1) {
				calendarMonth.setMaxValue(month.size() - 1);
			}
			calendarMonth.setDisplayedValues(month
					.toArray(new String[month.size()]));
			calendarMonth.setMinValue(0);
			calendarMonth.setMaxValue(month.size() - 1);


			// A year above 1900 is turned into an offset, and a smaller value is used as an offset
			// already, so "1990" and "90" both give 90. With no date, the default index is 80.
			if(data[0] != null){
				int years = Integer.parseInt(data[0]);
				if(years>1900){
					y = years-1900;
				}else{
					y = years;
				}
			}else{
				y = 80;
			}

			WelcomeAct.myLog("--------->>> y === "+y);
			calendarYear.setValue(y);

			if (data[1] != null) {
				// The solar branch expects a one-based month and day in data and turns them into
				// zero-based indexes.
				m = Integer.parseInt(data[1]) - 1;
			} else {
				m = Calendar.getInstance().get(Calendar.MONTH);
			}
			WelcomeAct.myLog(" m ==== "+m);

			calendarMonth.setValue(m);

			// The day list depends on the chosen year label and the one-based month, so its size
			// follows the month length.
			dayofMonth = calendarYangLiFuntion.getDaysByYearAndMonth(Integer.parseInt(year.get(y)), m + 1);
			if (calendarDay.getMaxValue() > dayofMonth.size() - 1) {
				calendarDay.setMaxValue(dayofMonth.size() - 1);
			}
			calendarDay.setDisplayedValues(dayofMonth.toArray(new String[dayofMonth.size()]));
			calendarDay.setMinValue(0);
			calendarDay.setMaxValue(dayofMonth.size() - 1);
			if (data[2] != null) {
				d = Integer.parseInt(data[2]) - 1;
			} else {
				d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
			}
			calendarDay.setValue(d);

			System.out.println("阳历y" + y + "-m" + m + "-d" + d);
		} else {
			calendarRdGl.setChecked(false);
			calendarRdNl.setChecked(true);
			year = calendarNongLiFuntion.getYear();
			calendarYear.setDisplayedValues(year.toArray(new String[year.size()]));
			calendarYear.setMinValue(0);
			calendarYear.setMaxValue(year.size() - 1);

			if (data[0] != null) {
				// In lunar mode data already holds indexes, so it is used without adjustment.
				y = (Integer.parseInt(data[0])) ;
			} else {
				y = Calendar.getInstance().get(Calendar.YEAR) - 1980;
			}
			calendarYear.setValue(y);
			selectYear = year.get(y);

			// The month list is fetched for the chosen year, taken as the year picker value plus
			// 1900.
			month = calendarNongLiFuntion.getMonth(calendarYear.getValue() + 1900);
			calendarMonth.setDisplayedValues(month
					.toArray(new String[month.size()]));
			calendarMonth.setMinValue(0);
			calendarMonth.setMaxValue(month.size() - 1);

			if (data[1] != null) {
				m = Integer.parseInt(data[1]);
			} else {
				m = Calendar.getInstance().get(Calendar.MONTH);
			}
			calendarMonth.setValue(m);
			selectMonth=month.get(m);
			dayofMonth = calendarNongLiFuntion.getDayByYearAndMonth(
					y + 1900, m + 1);

			if (calendarDay.getMaxValue() > dayofMonth.size() - 1) {
				calendarDay.setMaxValue(dayofMonth.size() - 1);
			}
			calendarDay.setDisplayedValues(
					dayofMonth.toArray(new String[dayofMonth.size()]));
			calendarDay.setMinValue(0);
			calendarDay.setMaxValue(dayofMonth.size() - 1);
			if (data[2] != null) {
				// The day index is clamped to the last entry. For example, a stored 29 with a
				// 29-entry list becomes 28.
				if (Integer.parseInt(data[2]) >= dayofMonth.size()) {
					d = dayofMonth.size() - 1;
				} else {
					d = (Integer.parseInt(data[2]));
				}
			} else {
				if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= dayofMonth
						.size()) {
					d = dayofMonth.size() - 1;
				} else {
					d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				}
			}
			calendarDay.setValue(d);
			selectDay=dayofMonth.get(d);
			System.out.println("阴历y" + y + "-m" + m + "-d" + d);
		}
		// The listeners are attached after the setChecked calls, so setting the initial radio
		// state does not start a conversion.
		calendarRdGl.setOnCheckedChangeListener(this);
		calendarRdNl.setOnCheckedChangeListener(this);
	}

	/**
	 * 记录年月日
	 * */
	public int[] getDataByArrays() {
		// The meaning depends on the state: picker indexes normally, or calendar values after
		// getCalendarData or setLastData.
		return new int[] { y, m, d };
	}
	
	public String getCalendarStrShow(){
		if (id == 1) {
			// Lunar text uses the labels saved by initData or the scroll handler, with "年" and "月"
			// after the year and month, and the day label appended as is.
			return new StringBuilder().append(selectYear).append("年").append(selectMonth).append("月").append(selectDay).toString();
		}else{
			// Solar text joins the labels at the pickers' current positions with dashes.
			return new StringBuilder().append(year.get(calendarYear.getValue())).append("-").append(month.get(calendarMonth.getValue())).append("-").append(dayofMonth.get(calendarDay.getValue())).toString();
		}
	}
	
	public String getCalendarData(){
		// The shared fields are changed in place, so y 90, m 4, d 11 returns "1990-5-12". A second
		// call shifts them again, so call it once per selection.
		y=y+1900;
		m=m+1;
		d=d+1;
		return new StringBuilder().append(y).append("-").append(m).append("-").append(d).toString();
	}
	

	/**
	 * Stores full calendar numbers, not picker indexes, and strips one leading zero from each
	 * part, so "1990-05-02" gives 1990, 5 and 2.
	 */
	public void setLastData() {
		if (!lastData.equals("") && lastData != null && lastData.length() > 0) {
			String[] temp = lastData.split("-");
			if (temp.length == 3) {
				for (int i = 0; i < temp.length; i++) {
					if (temp[i].startsWith("0")) {
						temp[i] = temp[i].substring(1);
					}
				}
			}
			y = Integer.parseInt(temp[0]);
			m = Integer.parseInt(temp[1]);
			d = Integer.parseInt(temp[2]);
		}
	}

	/**
	 * 返回选择的是农历还是阳历 0为阳 1为阴
	 * */
	public int getTypeID(){
		return id;
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.calendar_rd_gl:
			if(isChecked){
				id = 0;
				System.out.println("农历转阳历" + y + "---" + m + "---" + d);
				// The lunar indexes become a one-based lunar date before conversion.
				CalendarLunarToSolar calendarLunarToSolar = new CalendarLunarToSolar(y+1900,m+1,d+1);
				String[] date = calendarLunarToSolar.getSolarDate(y+1900,m+1,d+1).split("-");
				if (date.length == 3) {
					// The year is stored as an offset, and the month and day stay one-based, which
					// the solar branch of initData then decrements.
					data[0] = String.valueOf(Integer.parseInt(date[0])-1900);
					data[1] = String.valueOf(Integer.parseInt(date[1]));
					data[2] = String.valueOf(Integer.parseInt(date[2]));
				}
				System.out.println("阳历：" + y + "---" + m + "---" + d);
				initData(id);
			}
			break;
		case R.id.calendar_rd_nl:
			if(isChecked){
				id = 1;
				System.out.println("阳历转农历" + y + "---" + m + "---" + d);
				Calendar calendar = Calendar.getInstance();
				// Calendar months are zero-based, so m passes through and only the day is shifted.
				calendar.set(y + 1900, m, d+1);
				CalendarSolarToLunar lunar = new CalendarSolarToLunar(calendar);
				y = lunar.getYear() - 1900;
				m = lunar.getMonth();
				// When the date falls in the year's leap month, m is advanced by one.
				if (lunar.leapMonth(lunar.getYear()) == m
						&& lunar.isLeapForTheMonth()) {
					System.out.println("闰月");
					m++;
				}
				d = lunar.getDayOfMonth();
				data[0] = String.valueOf(y);
				// These turn the one-based lunar values into the zero-based indexes that the lunar
				// branch of initData reads unchanged.
				data[1] = String.valueOf(m-1);
				data[2] = String.valueOf(d-1);
				System.out.println("农历：" + y + "---" + m + "---" + d);
				initData(id);
			}
			break;

		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Toast.makeText(context, "原来的值" + oldVal + "--新值: " + newVal,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		// Fling and touch scrolling are ignored, so the lists are rebuilt once the wheel comes to
		// rest.
		switch (scrollState) {
		case NumberPicker.OnScrollListener.SCROLL_STATE_FLING:
		case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			break;

		case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
			if (id == 0) {
				y = calendarYear.getValue();
				m = calendarMonth.getValue();
				dayofMonth = calendarYangLiFuntion.getDaysByYearAndMonth(
						Integer.parseInt(year.get(y)),
						Integer.parseInt(month.get(m)));
				// Lowering the max also pulls the current value into range. For example, day index
				// 30 moved to a 28-day February becomes 27, and d reads that result.
				if (calendarDay.getMaxValue() > dayofMonth.size() - 1) {
					calendarDay.setMaxValue(dayofMonth.size() - 1);
				}
				calendarDay.setDisplayedValues(dayofMonth
						.toArray(new String[dayofMonth.size()]));
				calendarDay.setMinValue(0);
				calendarDay.setMaxValue(dayofMonth.size() - 1);
				d = calendarDay.getValue();

				System.out.println("阳历滑动" + y + "---" + m + "---" + d);
			} else {
				y = calendarYear.getValue();
				m = calendarMonth.getValue();
				// The lunar month list is refetched because it depends on the chosen year.
				month = calendarNongLiFuntion.getMonth(y+1900);
				if (calendarMonth.getMaxValue() > month.size() - 1) {
					calendarMonth.setMaxValue(month.size() - 1);
				}


				calendarMonth.setDisplayedValues(month.toArray(new String[month.size()]));
				calendarMonth.setMinValue(0);
				calendarMonth.setMaxValue(month.size() - 1);
				

				dayofMonth = calendarNongLiFuntion.getDayByYearAndMonth(
						y + 1900, calendarMonth.getValue() + 1);
				if (calendarDay.getMaxValue() > dayofMonth.size() - 1) {
					calendarDay.setMaxValue(dayofMonth.size() - 1);
				}
				calendarDay.setDisplayedValues(dayofMonth
						.toArray(new String[dayofMonth.size()]));
				calendarDay.setMinValue(0);
				calendarDay.setMaxValue(dayofMonth.size() - 1);
				d = calendarDay.getValue();

				selectYear = year.get(y);
				// m was read before the month list was refreshed, so it is pulled back one step
				// when it now points past the end.
				if(m >= month.size()){
					m = m-1;
				}
				selectMonth=month.get(m);
				selectDay=dayofMonth.get(d);

				System.out.println("阴历滑动" + y + "---" + m + "---" + d);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the confirm view registers this listener in init; it writes the text form and
		// closes the popup.
		et.setText(getCalendarStrShow());
		dismiss();
	}
}
