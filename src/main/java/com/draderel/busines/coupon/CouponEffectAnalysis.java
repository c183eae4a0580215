/*
 * Shows how one coupon performed over a 7, 14 or 30 day range: total sent and used counts, a
 * two-line chart and a per-day list. The coupon comes from the launching intent's bundle, and init
 * builds an empty chart before loading the 14-day range. A tap on an inactive range button
 * highlights it and fetches that range from the server. On success, changeData refills the shared
 * label, entry and list collections from the response, rebuilds the chart data and redraws. A
 * button's activated flag marks its range as already shown, and a failed request clears it again.
 */
package com.draderel.busines.coupon;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.dianjia.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.squareup.okhttp.Request;
import com.draderel.busines.coupon.bean.CouponEffectionDetails;
import com.draderel.busines.coupon.bean.CouponEffectionStatistic;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.adapter.CouponEffectAnalysisAdapter;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.view.NoScrollListview;
import com.draderel.commonmodule.view.Topbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券效果
 * 
 * 
 */
public class CouponEffectAnalysis extends BaseActivity implements
		View.OnClickListener {

	private String Tag = "CouponEffectAnalysis";

	private Bundle bundle;
	private CouponEntity couponEntity;
	/**
	 * The index is the range position used by loadEffectAnalysis: 0 for 7 days, 1 for 14 and 2 for
	 * 30; the activated button marks the range on screen.
	 */
	private TextView[] dayText = new TextView[3];// 七日、14日 30日
	private NoScrollListview couponListView;
	private LineChart chart;
	private ScrollView scrollView;
	private LinearLayout layout;
	private TextView sendText;
	private TextView usedText;

	/**
	 * These are the x-axis labels. Label i, entry i in usedList and sendList, and item i in
	 * listViewList describe the same day, because changeData fills all four in one pass.
	 */
	private ArrayList<String> couponDateList = new ArrayList<String>();
	private List<Entry> usedList = new ArrayList<Entry>();
	private List<Entry> sendList = new ArrayList<Entry>();
	private List<CouponEffectionDetails> listViewList = new ArrayList<CouponEffectionDetails>();
	private CouponEffectAnalysisAdapter analysisAdapter;
	private CouponEffectionStatistic effectionStatistic;


	private Typeface mTf;

	/**
	 * Rebuilt as new objects on every generateDataLine call; data is what the chart is given.
	 */
	private ArrayList<LineDataSet> sets;
	private LineData data;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_coupon_effect_analysis;
	}

	@Override
	protected void findViews() {
		layout = (LinearLayout) findViewById(R.id.coupont_line_laout);
		chart = (LineChart) findViewById(R.id.chart);
		sendText = (TextView) findViewById(R.id.coupon_text_sendnum);
		usedText = (TextView) findViewById(R.id.coupon_text_usednum);
		dayText[0] = (TextView) findViewById(R.id.coupon_text0_day);
		dayText[1] = (TextView) findViewById(R.id.coupon_text1_day);
		dayText[2] = (TextView) findViewById(R.id.coupon_text2_day);
		couponListView = (NoScrollListview) findViewById(R.id.coupon_list_analysis);
		scrollView = (ScrollView) findViewById(R.id.coupone_scrollview);
	}

	@Override
	protected void initGetData() {
		// Assumes the bundle and its CouponEntity are present, since every request needs the
		// coupon's guid.
		bundle = getIntent().getBundleExtra("intent_bundle");
		couponEntity = (CouponEntity) bundle.getSerializable("CouponEntity");
	}

	@Override
	protected void init() {
		mTf = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		topbar.setTitle("效果分析", "");
		// Must run before initChart, which hands the data field to the chart; at this point it is
		// built from the still-empty lists.
		generateDataLine();
		initChart();
		analysisAdapter = new CouponEffectAnalysisAdapter(this, listViewList);
		couponListView.setAdapter(analysisAdapter);
		// The screen opens on the 14-day range.
		loadEffectAnalysis(1);

	}

	@Override
	protected void widgetListener() {
		for (int i = 0; i < dayText.length; i++) {
			dayText[i].setOnClickListener(this);
		}
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {

			}

			@Override
			public void onleftClick() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_text0_day:
			// Tapping the range already shown does nothing, so no duplicate request is sent.
			if (dayText[0].isActivated()) {
				return;
			}
			loadEffectAnalysis(0);
			break;
		case R.id.coupon_text1_day:
			if (dayText[1].isActivated()) {
				return;
			}
			loadEffectAnalysis(1);

			break;
		case R.id.coupon_text2_day:
			if (dayText[2].isActivated()) {
				return;
			}
			loadEffectAnalysis(2);
			break;
		default:
			break;
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("NewApi")
	private void loadEffectAnalysis(int position) {
		// The chosen button is highlighted and the other two are reset before the request, so a
		// repeat tap is ignored while the request is in flight.
		for (int i = 0; i < dayText.length; i++) {
			if (i == position) {
				dayText[i].setTextColor(getResources().getColor(R.color.white));
				dayText[i].setBackground(getResources().getDrawable(
						R.drawable.circle_actived));
				dayText[i].setActivated(true);
			} else {
				dayText[i]
						.setTextColor(getResources().getColor(
								R.color.main_text_color));
				dayText[i].setBackground(getResources().getDrawable(
						R.drawable.circle_nomal));
				dayText[i].setActivated(false);
			}
			WelcomeAct.myLog(" i == " + i + " activited --- > "
					+ dayText[i].isActivated());
		}

		String Url = "";
		
		String Day="";
		// Any position other than 0 or 1 falls to 30 days; for example, position 2 gives the query
		// currentdays=30.
		if (position == 0) {
			Day = "7";
		} else if (position == 1) {
			Day = "14";
		} else
			Day = "30";

		Url = "ECoupon/Analysis/" + couponEntity.getGuid() + "?currentdays=" + Day;

		// The notice bean asks MyResultCallback to show a loading dialog, and Tag is passed along
		// with the request.
		OkHttpClientManager.getInstance().getAsyn(Url,
				new MyResultCallback<JsonMessage<CouponEffectionStatistic>>() {

					@Override
					public void onFailure(
							JsonMessage<CouponEffectionStatistic> response) {
						// The range stays tappable, so a second tap asks again.
						dayText[position].setActivated(false);
					}

					@Override
					public void onSuccess(
							JsonMessage<CouponEffectionStatistic> response) {
						// A response that is not a success changes nothing, so the earlier counts,
						// list and chart stay on screen, and the range stays tappable for a retry.
						if (response.isSuccess()) {
							effectionStatistic = response.getData();
							changeData();
						} else {
							dayText[position].setActivated(false);
						}
					}
				}, new AsyncNoticeBean(true, "获取数据", context), Tag);

	}

	/**
	 * 赋值数据到集合---改变数据
	 */
	private void changeData() {
		// The totals are read directly from the statistic, not summed from the details.
		usedText.setText(String.valueOf(effectionStatistic.getTotalusedcount()));
		sendText.setText(String.valueOf(effectionStatistic.getTotalsendcount()));
		// All four collections are cleared first, so a new range replaces the previous one instead
		// of appending to it.
		couponDateList.clear();
		listViewList.clear();
		usedList.clear();
		sendList.clear();
		int index = 0;
		for (CouponEffectionDetails details : effectionStatistic
				.getEffectiondetails()) {
			// The label drops the first five characters of the operate time; text shorter than
			// five characters would throw here.
			couponDateList.add(details.getOperatetime().substring(5,
					details.getOperatetime().length()));

			// The loop counter is the x index, so the first detail sits at x 0 under the first
			// label.
			usedList.add(new Entry(details.getUsedcount(), index));
			sendList.add(new Entry(details.getSendcount(), index));

			listViewList.add(details);
			index++;
		}
		analysisAdapter.notifyDataSetChanged();
		// generateDataLine creates a new LineData object, so the chart must be handed it again
		// before invalidate redraws.
		generateDataLine();

		chart.setData(data);
		chart.invalidate();

		// The chart area is revealed once data has arrived.
		if (layout.getVisibility() == View.INVISIBLE) {
			layout.setVisibility(View.VISIBLE);
		}

		// The list and the page return to the top, so the new range is read from its start.
		couponListView.setSelection(0);
		scrollView.smoothScrollTo(0, 0);
	}

	private void initChart() {

		chart.setDrawGridBackground(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		// The left axis gets four labels forced to even spacing, and the right axis is turned off
		// so values show on one side only.
		leftAxis.setLabelCount(4, true);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);

		// This is the empty LineData built in init, so the first draw has no lines until
		// changeData runs.
		chart.setData(data);

		chart.animateX(750);
	}

	/**
	 * Ties network callbacks to this screen's progress dialog: it is shown before the request when
	 * the notice bean asks for it and dismissed afterwards.
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T> {
		@Override
		public void onBefore(Request request, AsyncNoticeBean noticeBean) {
			super.onBefore(request, noticeBean);
			if (noticeBean.isShow()) {
				showDialoge(noticeBean.getMessage());
			}

		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}

	/**
	 * Wraps usedList and sendList in two data sets over the couponDateList labels. The used count
	 * keeps the library's default color and the sent count takes the first template color, with
	 * point values hidden on both. The result is also stored in the data field.
	 */
	private LineData generateDataLine() {

		LineDataSet d1 = new LineDataSet(usedList, "核销数");

		d1.setLineWidth(2.5f);
		d1.setCircleSize(4.5f);
		d1.setHighLightColor(Color.rgb(244, 117, 117));
		d1.setDrawValues(false);

		LineDataSet d2 = new LineDataSet(sendList, "发送数");
		d2.setLineWidth(2.5f);
		d2.setCircleSize(4.5f);
		d2.setHighLightColor(Color.rgb(244, 117, 117));
		d2.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d2.setCircleColorHole(ColorTemplate.VORDIPLOM_COLORS[0]);
		d2.setDrawValues(false);

		sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		sets.add(d2);

		data = new LineData(couponDateList, sets);
		return data;
	}
}
