/*
 * Shows a popup date picker with a solar mode and a lunar mode, and writes the chosen date into
 * the TextView given to the constructor when the confirm view is clicked. The constructor splits
 * an optional dash-separated start value into data, inflates the layout, wires the views in init
 * and fills the pickers through initData. In solar mode three NumberPickers hold year, month and
 * day labels, and the day list is rebuilt whenever a scroll comes to rest. Switching the radio
 * buttons converts y, m and d between solar and lunar values, refills data and calls initData
 * again.
 */
package com.draderel.commonmodule.weidget.celendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnScrollListener;
import android.widget.NumberPicker.OnValueChangeListener;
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

public class YangLiCelendar extends PopupWindow implements OnCheckedChangeListener,
		OnValueChangeListener,OnScrollListener,OnClickListener
{
	private RadioButton calendarRdGl;
	private RadioButton calendarRdNl;
	
	private NumberPicker calendarYear;
	private NumberPicker calendarMonth;
	private NumberPicker calendarDay;
	

	private TextView calandarYes;
	private RelativeLayout calendarTitle;

	private String selectYear;
	private String selectMonth;
	private String selectDay;

	private LayoutInflater inflater;
	private Context context;
	private TextView et;
	
	private View view;
	/**
	 * These three are static, so every instance reads and writes the same values. In solar mode
	 * they are picker positions: y indexes the year list, and m and d index the month and day
	 * lists from 0. After a switch to lunar mode y holds the lunar year minus 1900, m the 1-based
	 * month position and d the 1-based day.
	 */
	private static int y=0;// 当前像哪一个选择年份，就传这个年份给下次选择
	private static int m=1;// 当前像哪一个选择月份，就传这个月份给下次选择
	private static int d=1;// 当前像哪一个选择日份，就传这个日份给下次选择

	private CalendarYangLiFuntion calendarYangLiFuntion;

	private ArrayList<String> year = new ArrayList<String>();
	private ArrayList<String> month = new ArrayList<String>();
	private ArrayList<String> dayofMonth = new ArrayList<String>();
	private CalandarApter calandarApter;
	private int id = 0;
	/**
	 * Slots start as null and are filled from the birth value or by a mode switch; initData falls
	 * back to a default for each null slot.
	 */
	private String data[] = new String[3];
	private String lastData="";
	/**
	 * 实例化日历控件 id:0为公历，1为农历
	 */
	public YangLiCelendar(Context context, int id, String birth, TextView et,boolean show)
	{
		super(context);
		try {
			System.out.println("初始化 data值 ："+birth);
			// An empty or null birth leaves data all null; any exception here is only printed and
			// construction carries on.
			if (birth != null && !birth.equals("") && birth.length()>0) 
			{
				lastData = birth;
				data = birth.split("-");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		this.context = context;
		this.et=et;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.calendar_view, null);
		calendarYangLiFuntion = new CalendarYangLiFuntion();
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.mypopwindow_anim_style);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		setBackgroundDrawable(dw);
		init();
		//initdata 之后再更新正确年份 月份 日子的数据
		this.id = id;
		//初始化 界面
		initData(id);
		if(!show)
		{
			calendarRdNl.setEnabled(false);
			calendarRdNl.setVisibility(View.GONE);
		}
	}

	public void init()
	{
		calendarRdGl = (RadioButton) view.findViewById(R.id.calendar_rd_gl);
		calendarRdNl = (RadioButton) view.findViewById(R.id.calendar_rd_nl);

		calendarYear = (NumberPicker) view.findViewById(R.id.calendar_year);
		calendarMonth = (NumberPicker) view.findViewById(R.id.calendar_month);
		calendarDay = (NumberPicker) view.findViewById(R.id.calendar_day);
	
		calandarYes=(TextView)view.findViewById(R.id.calendar_yes);
		calendarTitle = (RelativeLayout) view.findViewById(R.id.calendar_title);
		calendarYear.setOnScrollListener(this);
		calendarMonth.setOnScrollListener(this);
		calendarDay.setOnScrollListener(this);
		calandarYes.setOnClickListener(this);
		calendarTitle.getBackground().setAlpha(100);
		
		
		// 设置属性
		calendarYear
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		calendarMonth
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		calendarDay
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

	}

	public void setAdpter(Spinner sp, ArrayList<String> list, int type, int id)
	{
		calandarApter = new CalandarApter(context, list, type, id);
		sp.setAdapter(calandarApter);
		calandarApter.notifyDataSetChanged();
	}
	
	/**
	 * 控件初始化
	 */
	public void initData(int id)
	{

		year.clear();
		month.clear();
		dayofMonth.clear();
		

		if (id == 0)
		{
			// 阳历
			calendarRdGl.setChecked(true);
			calendarRdNl.setChecked(false);
			
			year = calendarYangLiFuntion.getYear(1);
			month = calendarYangLiFuntion.getMonth();
			calendarYear.setDisplayedValues(year.toArray(new String[year
					.size()]));
			calendarYear.setMinValue(0);
			calendarYear.setMaxValue(year.size() - 1);
			// 防止月份的maxValue溢出
			if(calendarMonth.getMaxValue()>month.size()-1)
			{
				calendarMonth.setMaxValue(month.size()-1);
			}
			calendarMonth.setDisplayedValues(month.toArray(new String[month
					.size()]));
			calendarMonth.setMinValue(0);
			calendarMonth.setMaxValue(month.size() - 1);
			
			WelcomeAct.myLog("data[0 ] = "+data[0]);
			if(data[0]!=null)
			{
				// Each data entry is read as a picker position, not a calendar number, and
				// year.get(y) below uses y directly as a list index.
				y=Integer.parseInt(data[0]);
				WelcomeAct.myLog("y= "+y);
			}
			else
			{
				y=0;
			}
			calendarYear.setValue(y);
			if(data[1]!=null)
			{
				m=Integer.parseInt(data[1]);
			}
			else
			{
				m=Calendar.getInstance().get(Calendar.MONTH);
			}
			calendarMonth.setValue(m);
			// m is a 0-based position, so m + 1 is the month number the day list is built for.
			dayofMonth = calendarYangLiFuntion.getDaysByYearAndMonth(Integer.parseInt(year.get(y)), (m + 1));
			
			
			// When the day list shrinks from 31 entries to 28, the max drops from 30 to 27 before
			// the 28 labels are set; the setMaxValue after it widens the range again when the new
			// list is longer.
			if(calendarDay.getMaxValue()>dayofMonth.size()-1)
			{
				calendarDay.setMaxValue(dayofMonth.size()-1);
			}
			calendarDay.setDisplayedValues(dayofMonth.toArray(new String[dayofMonth.size()]));
			calendarDay.setMinValue(0);
			calendarDay.setMaxValue(dayofMonth.size()-1);
			if(data[2]!=null)
			{
				d=Integer.parseInt(data[2]);
			}
			else
			{
				// DAY_OF_MONTH starts at 1, so subtracting 1 turns today into a 0-based day
				// position.
				d=Calendar.getInstance().get(Calendar.DAY_OF_MONTH)-1;
			}
			calendarDay.setValue(d);
			System.out.println("阳历y"+y+"-m"+m+"-d"+d);
			
			
		}
		
		// Attaching the listeners after the setChecked calls means that, on the constructor's
		// call, setting the initial check does not run onCheckedChanged.
		calendarRdGl.setOnCheckedChangeListener(this);
		calendarRdNl.setOnCheckedChangeListener(this);
		
	
	}

	/**
	 * 获取数据，以数组形式返回
	 */
	public int[] getDataByArrays() {
		return new int[]{y,m,d};
	}

	public String getCalendarStrShow()
	{
		if (id == 1)
		{
			// Lunar mode shows the strings stored by the solar-to-lunar switch, since initData
			// fills no lists or pickers for id 1.
			return selectYear + "年" + selectMonth + "月" + selectDay;
		}
		else
		{
			//阳历
			return year.get(calendarYear.getValue()) + "-"
					+ month.get(calendarMonth.getValue()) + "-"
					+ dayofMonth.get(calendarDay.getValue());
		}
	}
	
	/**
	 * 获取农历阳历的data
	 */
	public String getCalendarData()
	{
		// Joins the raw state values, which are picker positions or lunar numbers depending on the
		// mode, not the text shown to the user.
		return y+"-"+m+"-"+d;
	}
	
	/**
	 * 加载上一次的时间
	 */
	public void setLastData()
	{
		// Reads the birth value into y, m and d as plain numbers, dropping one leading zero from
		// each part when there are three; parts "05" and "08" give 5 and 8.
		if (!lastData.equals("") && lastData != null) 
		{
			if(lastData.length()>0)
			{
				String temp[]=lastData.split("-");
				if(temp.length==3)
				{
					for(int i=0;i<temp.length;i++)
					{
						if(temp[i].startsWith("0"))
						{
							temp[i]=temp[i].substring(1);
						}
					}
				}
				y=Integer.parseInt(temp[0]);
				m=Integer.parseInt(temp[1]);
				d=Integer.parseInt(temp[2]);
				
			}
		}
	}

	public int getTypeID() {
		return id;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch (buttonView.getId()) {
		case R.id.calendar_rd_gl:
			if (isChecked)
			{
				id = 0;
				Calendar calendar=Calendar.getInstance();
				System.out.println("农历转阳历"+y+"---"+m+"---"+d);
				// Lunar mode left y relative to 1900, m the 1-based month position and d the 1-based
				// day, as the conversion takes them.
				CalendarLunarToSolar calendarLunarToSolar=new CalendarLunarToSolar(y+1900,m, d);

				// The solar result is turned back into positions: a result with month 3 and day 15
				// puts 2 and 14 into data, and the year slot gets the solar year minus the current
				// year.
				String date[]=calendarLunarToSolar.getSolarDate(y+1900, m, d).split("-");
				if(date.length==3)
				{
					data[0]=String.valueOf(Integer.parseInt(date[0])-calendar.get(Calendar.YEAR));
					data[1]=String.valueOf(Integer.parseInt(date[1])-1);
					data[2]=String.valueOf(Integer.parseInt(date[2])-1);
				}
				
				System.out.println("阳历："+y+"---"+m+"---"+d);
				// 重置adapter
				initData(id);
			}
			break;
		case R.id.calendar_rd_nl:
			if (isChecked)
			{
				id = 1;
				System.out.println("阳历转农历"+y+"---"+m+"---"+d);
				Calendar calendar= Calendar.getInstance();
				// y is an offset from the current year, month is 0-based as Calendar expects, and
				// d + 1 is the day of month. The lunar year is then stored relative to 1900.
				calendar.set(y+calendar.get(Calendar.YEAR), m, d+1);
				CalendarSolarToLunar lunar=new CalendarSolarToLunar(calendar);
				y=lunar.getYear()-1900;
				m=lunar.getMonth();
				// For a date in a leap month, m moves one position on, so the month-list lookup
				// below and the later lunar-to-solar conversion count the leap month as its own
				// position.
				if(lunar.leapMonth(lunar.getYear())==m&&lunar.isLeapForTheMonth())
				{
					System.out.println("润月");
					m=m+1;
				}
				d=lunar.getDayOfMonth();
				CalendarNongLiFuntion calendarNongLiFuntion=new CalendarNongLiFuntion();
				selectYear=String.valueOf(lunar.getYear());
				selectMonth=calendarNongLiFuntion.getMonth(lunar.getYear()).get(m-1);
				selectDay=calendarNongLiFuntion.getDayByYearAndMonth(lunar.getYear(), m).get(d-1);
				// data keeps 0-based positions; initData for id 1 then only clears the year, month
				// and day lists and re-attaches the radio listeners.
				data[0]=String.valueOf(y);
				data[1]=String.valueOf(m-1);
				data[2]=String.valueOf(d-1);
				
				System.out.println("农历："+y+"---"+m+"---"+d);
				
				// 重置adapter
				initData(id);
				
			}
			break;
		}

	}
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Toast.makeText(context, "原来的值" + oldVal + "--新值: " + newVal,
				Toast.LENGTH_SHORT)
				.show();
	}




	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState)
	{
	
		// Fling and touch states are ignored, so y, m and d change only once a picker stops
		// moving.
		switch (scrollState)
		{
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (id == 0)
			{
				
				y=calendarYear.getValue();
				m=calendarMonth.getValue();
				
				// Unlike initData, this takes the month number from the month label, so month
				// labels, like year labels, have to parse as integers.
				dayofMonth = calendarYangLiFuntion.getDaysByYearAndMonth(
						Integer.parseInt(year.get(y)),
						Integer.parseInt(month.get(m)));
				if(calendarDay.getMaxValue()>dayofMonth.size()-1)
				{
					calendarDay.setMaxValue(dayofMonth.size()-1);
				}
				calendarDay.setDisplayedValues(dayofMonth.toArray(new String[dayofMonth
						.size()]));
				calendarDay.setMinValue(0);
				calendarDay.setMaxValue(dayofMonth.size()-1);
				d=calendarDay.getValue();
				System.out.println("阳历滑动"+y+"---"+m+"---"+d);
			}
			break;
		default:
			break;
		}

	} 

	@Override
	public void onClick(View v)
	{
		// Writes the display text for the current mode into the target view and closes the popup.
		et.setText(getCalendarStrShow());
		dismiss();
		
	}
	
	

}
