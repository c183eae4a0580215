/*
 * Shows a consumption ledger screen: totals and a record list in one fragment, and charts in
 * another, both driven by one shared FliterCondition. init sets the default period to the current
 * week, adds both fragments to the same container with the chart fragment hidden, and requests the
 * records; a successful response fills the totals and is handed to DetailFragment. Date choices
 * from a popup or a two-date picker, and filter values returned from StatisFilterAct, each rewrite
 * fliterCondition and then reload both the records and, through statisticFragment.setCondition,
 * the chart data. The two tab texts switch which fragment is shown, and their activated state
 * marks the current tab.
 */
package com.draderel.busines.statistic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.statistic.bean.BillRecords;
import com.draderel.busines.statistic.bean.ConsumeRecord;
import com.draderel.busines.statistic.bean.FliterCondition;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.Constant;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.DoubleDatePickerDialog;
import com.draderel.commonmodule.view.Topbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticAct extends BaseActivity implements OnClickListener {
	
	// view
	private LinearLayout parentLayout, lineDate;
	private TextView moneyText,numText,dateText;
	/**
	 * Tab labels: index 0 selects DetailFragment and index 1 StatisticFragment;
	 * setFragmentTextColor and controlFragment both rely on this order.
	 */
	private TextView[] fragmentText = new TextView[2];
	private DetailFragment detailFragment;
	private StatisticFragment statisticFragment;
	
	private static String Tag = StatisticAct.class.getSimpleName();
	/**
	 * Request code for StatisFilterAct; onActivityResult applies filter extras only when this code
	 * comes back with RESULT_OK.
	 */
	private static int FLITER = 1;
	
//	data
	private BillRecords billRecords;
	/**
	 * One list instance that is cleared and refilled on every load and passed to detailFragment
	 * each time.
	 */
	private List<ConsumeRecord> records = new ArrayList<ConsumeRecord>();
	/**
	 * Its getConditionStr output is appended to both request URLs, so the record list and the
	 * charts always use the same filter.
	 */
	private FliterCondition fliterCondition;
	/**
	 * Defaults to 2, the week option, to match the currentweek period set in init; it indexes
	 * dateChooseText in initPopDatechoose to colour the active option.
	 */
	private int datePosition = 2;		//记录选择日期的条目
	/**
	 * Overlay shown while the date popup is open and hidden again on dismiss or when the custom
	 * option is chosen.
	 */
	private View layerView;
	private PopupWindow dateChoosePop;
	/**
	 * Both are rebuilt on each call to arrowAnimation.
	 */
	private RotateAnimation animation, reverseAnimation;
	
	private ImageView arrowImage;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_statistic;
	}

	@Override
	protected void findViews() {
		parentLayout = (LinearLayout) findViewById(R.id.statis_layout);
		moneyText = (TextView) findViewById(R.id.statis_text_totalM);
		numText = (TextView) findViewById(R.id.statis_text_totalN);
		dateText = (TextView) findViewById(R.id.statistic_text_choosedata);
		fragmentText[0] = (TextView) findViewById(R.id.static_text_detital);
		fragmentText[1] = (TextView) findViewById(R.id.static_text_statis);
		lineDate = (LinearLayout) findViewById(R.id.statis_line_datechoose);
		// The fragments are only created here; init adds them to the container and shows or hides
		// them.
		detailFragment = new DetailFragment();
		statisticFragment = new StatisticFragment();
		layerView = findViewById(R.id.static_view_layer);
		layerView.setVisibility(View.GONE);
		arrowImage = (ImageView) findViewById(R.id.static_image_arrow);
	}

	@Override
	protected void initGetData() {}

	@SuppressLint("NewApi")
	@Override
	protected void init() {
		fliterCondition = new FliterCondition();
		// Starts on the current week, consistent with datePosition 2.
		fliterCondition.setDateperiod("currentweek");
		topbar.setTitle("账本", "筛选");
		// Marks tab 0 active so the detail tab starts selected.
		setFragmentTextColor(0);
		fragmentText[0].setOnClickListener(this);
		fragmentText[1].setOnClickListener(this);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Both fragments go into the same container once and are afterwards toggled with show and
		// hide, so neither is recreated; the chart fragment starts hidden.
		transaction.add(R.id.statis_framlayout, detailFragment);
		transaction.add(R.id.statis_framlayout, statisticFragment);
		transaction.hide(statisticFragment);
		transaction.commit();
		// The content stays invisible until the first successful response, when updateData reveals
		// it.
		parentLayout.setVisibility(View.INVISIBLE);
		loadData();
	}
	
	@SuppressLint("NewApi")
	private void setFragmentTextColor(int position) {
		for (int i = 0; i < fragmentText.length; i++) {
			if (i == position) {
				fragmentText[i].setActivated(true);
				fragmentText[i].setTextColor(getResources().getColor(R.color.main_text_color));
				fragmentText[i].setBackground(getResources().getDrawable(R.color.white));
			} else {
				fragmentText[i].setActivated(false);
				fragmentText[i].setBackground(getResources().getDrawable(R.color.backgroup_color));
				fragmentText[i].setTextColor(getResources().getColor(R.color.assist_text_color));
			}
		}
	}

	private void loadData() {
		String action = "Statistics/ConsumeRecords?"+fliterCondition.getConditionStr();
		// Passing true in AsyncNoticeBean makes MyResultCallback.onBefore show the progress
		// dialog, and onAfter dismisses it.
		OkHttpClientManager.getInstance().getAsyn(action, new MyResultCallback<JsonMessage<BillRecords>>() {
			
			@Override
			public void onSuccess(JsonMessage<BillRecords> response) {
				// Only a successful response replaces billRecords; otherwise the values already on
				// screen stay.
				if (response.isSuccess()) {
					billRecords = response.getData();
					updateData();
				}
			}
			
			@Override
			public void onFailure(JsonMessage<BillRecords> response) {}
		}, new AsyncNoticeBean(true, "", context),Tag);
	}

	private void updateData() {
		// The first successful load reveals the layout hidden in init; later loads leave it
		// visible.
		if (parentLayout.getVisibility() == View.INVISIBLE) {
			parentLayout.setVisibility(View.VISIBLE);
		} 
		moneyText.setText("￥"+billRecords.getTotalconsumemoney());
		numText.setText(billRecords.getTotalconsumecount());
		
		// The same list is emptied and refilled with the new entries rather than replaced, and
		// then passed to detailFragment.
		if (records.size()>0) {
			records.clear();
		}
		
		for (ConsumeRecord record : billRecords.getConsumerecord()) {
			records.add(record);
		}
		
		detailFragment.updateData(records);
	}

	@Override
	protected void widgetListener() {
		lineDate.setOnClickListener(this);
		topbar.setTopbarClickListen( new Topbar.topbarClickListen() {
			
			@Override
			public void onrightClick() {
				Bundle bundle = new Bundle();
				// The empty bundle opens the filter screen without the current values; its answer
				// arrives in onActivityResult with request code FLITER.
				switchToActivityForResult(StatisticAct.this, StatisFilterAct.class, bundle, FLITER);
			}
			
			@Override
			public void onleftClick() {
				finish();
			}
		});
	}
	
//	箭头动画
	private void arrowAnimation(boolean open) {
		// Opening rotates the arrow from 0 to -180 degrees in 250 ms, and closing rotates it back
		// in 200 ms; setFillAfter keeps the final angle between animations, and clearAnimation
		// stops any rotation still running.
		if (open) {
			animation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF,  
	                0.5f, Animation.RELATIVE_TO_SELF,0.5f); 
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(250);
			animation.setFillAfter(true);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(animation);
		} else {
			reverseAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF,  
	                0.5f, Animation.RELATIVE_TO_SELF,0.5f); 
			reverseAnimation.setInterpolator(new LinearInterpolator());
			reverseAnimation.setDuration(200);
			reverseAnimation.setFillAfter(true);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(reverseAnimation);
		}
		
	}
	
	/**
	 * Wraps ResultBack so that each request started by this activity shows its progress dialog
	 * before the call and dismisses it afterwards.
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T> {

		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			if (bean.isShow()) {
				showDialoge(bean.getMessage());
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}

	}
	
	/**
	 * A new popup is built on every tap of the date bar; the order of dateChooseText must match
	 * the datePosition values the listeners set, from 0 for dateChoose_today to 6 for
	 * dateChoose_custom.
	 */
	private void initPopDatechoose () {
		layerView.setVisibility(View.VISIBLE);
		View view = LayoutInflater.from(this).inflate(R.layout.popwind_date_choose, null);
		TextView[] dateChooseText = {
				(TextView)view.findViewById(R.id.dateChoose_today) ,
				(TextView)view.findViewById(R.id.dateChoose_yesterday) , 
				(TextView)view.findViewById(R.id.dateChoose_weekly) ,
				(TextView)view.findViewById(R.id.dateChoose_lastweekly) , 
				(TextView)view.findViewById(R.id.dateChoose_month) ,
				(TextView)view.findViewById(R.id.dateChoose_lasmonth) ,
				(TextView)view.findViewById(R.id.dateChoose_custom) ,
				};
		// Focusable and outside-touchable with a background drawable, so a touch outside the popup
		// closes it.
		dateChoosePop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		dateChoosePop.setOutsideTouchable(true);
		dateChoosePop.setBackgroundDrawable(new BitmapDrawable());
		Integer.valueOf(CacheUtils.getStringpreferenceValue(this, Constant.heigth)).intValue();
		// Highlights the option chosen last time, using datePosition.
		dateChooseText[datePosition].setTextColor(getResources().getColor(R.color.date_choose_color));
		// Placed at a fixed 144 dp vertical offset in the window rather than anchored to lineDate.
		dateChoosePop.showAtLocation(lineDate, Gravity.NO_GRAVITY, 0, Utils.dp2px(this, 144));
		
		// Runs however the popup closes, so the arrow always flips back and the overlay is hidden.
		dateChoosePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				arrowAnimation(false);
				layerView.setVisibility(View.GONE);
			}
		});
		
		dateChooseText[0].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each preset sets the period, updates the label and records its index;
				// setFlitterDate closes the popup.
				setFlitterDate(false,"currentday");
				dateText.setText("今日");
				datePosition = 0;
			}
		});
		dateChooseText[1].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFlitterDate(false,"yesterday");
				dateText.setText("昨日");
				datePosition = 1;
			}
		});
		dateChooseText[2].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFlitterDate(false,"currentweek");
				dateText.setText("本周");
				datePosition = 2;
			}
		});
		dateChooseText[3].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFlitterDate(false,"lastweek");
				dateText.setText("上周");
				datePosition = 3;
			}
		});
		dateChooseText[4].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFlitterDate(false,"currentmonth");
				dateText.setText("本月");
				datePosition = 4;
			}
		});
		dateChooseText[5].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFlitterDate(false,"lastmonth");
				dateText.setText("上月");
				datePosition = 5;
			}
		});
		dateChooseText[6].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The custom option closes the popup first and then opens the picker; datePosition
				// becomes 6 before any dates are confirmed.
				dateChoosePop.dismiss();
				layerView.setVisibility(View.GONE);
				showCustomView();
				datePosition = 6;
			}
		});
	}
	
	// 筛选日期
	private void setFlitterDate(boolean isCustome, String date) {
		// A preset and a custom range exclude each other: a preset clears the start and end dates,
		// and a custom range clears the period.
		if (!isCustome) {
			fliterCondition.setDateperiod(date);
			fliterCondition.setStartdate("");
			fliterCondition.setEnddate("");
		} else {
			// Expects the text built in showCustomView: two dates split by a newline, with trim
			// removing the space that starts the second.
			String[] dateStr = date.split("\n");
			fliterCondition.setStartdate(dateStr[0]);
			fliterCondition.setEnddate(dateStr[1].trim());
			fliterCondition.setDateperiod("");
		}
		
		if (dateChoosePop != null && dateChoosePop.isShowing()) {
			dateChoosePop.dismiss();
		}
		// Both fragments reload with the new condition.
		loadData();
		statisticFragment.setCondition(fliterCondition.getConditionStr());
	}
	
//	自定义时间
	private void showCustomView() {
		
		Calendar c = Calendar.getInstance();
		DoubleDatePickerDialog datePickerDialog = new DoubleDatePickerDialog(this,
				0, new DoubleDatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker startDatePicker,
							int startYear, int startMonthOfYear,
							int startDayOfMonth, DatePicker endDatePicker,
							int endYear, int endMonthOfYear, int endDayOfMonth) {
						// DatePicker months are zero-based, hence the +1, so a picker month of 0
						// prints as 1; parts are not zero-padded, and the newline both puts the
						// dates on two lines in dateText and lets setFlitterDate split them.
						String textString = String.format("%d-%d-%d\n %d-%d-%d", startYear, startMonthOfYear + 1, startDayOfMonth,
								endYear, endMonthOfYear + 1, endDayOfMonth);
						dateText.setText(textString);
						setFlitterDate(true, textString);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
		datePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.statis_line_datechoose:
			arrowAnimation(true);
			initPopDatechoose();
			break;
		case R.id.static_text_detital:
			// A tap on the tab already shown does nothing.
			if (fragmentText[0].isActivated()== false) {
				controlFragment(0);
			}
			
			break;
		case R.id.static_text_statis:
			if (fragmentText[1].isActivated()== false) {
				controlFragment(1);
			}
			break;
		}
	}
	
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void controlFragment(int position) {
		// 开启Fragment事务  
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();  
		setFragmentTextColor(position);
		if (position == 0) {
			fragmentTransaction.show(detailFragment);
			fragmentTransaction.hide(statisticFragment);
		} else {
			fragmentTransaction.show(statisticFragment);
			// The chart data is requested again every time the chart tab is shown, even if the
			// filter has not changed.
			statisticFragment.setCondition(fliterCondition.getConditionStr());
			fragmentTransaction.hide(detailFragment);
		}
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		WelcomeAct.myLog(" statiscact ----->> requestCode "+requestCode);
		// Every result goes to detailFragment first, whatever its request code.
		detailFragment.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLITER && resultCode == RESULT_OK) {
			// Only these four filter values are replaced; the date settings already in
			// fliterCondition are kept.
			fliterCondition.setPaytype(data.getStringExtra("paytype"));
			fliterCondition.setIsundo(data.getStringExtra("isundo"));
			fliterCondition.setIsmember(data.getStringExtra("ismember"));
			fliterCondition.setTags(data.getStringExtra("tags"));
			loadData();
			statisticFragment.setCondition(fliterCondition.getConditionStr());
		}
	}
}
