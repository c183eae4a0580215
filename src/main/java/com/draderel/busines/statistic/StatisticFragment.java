/*
 * Draws two MPAndroidChart charts from the consumption statistics endpoint: a line of amounts over
 * time labels and a pie of amounts by payment type. initData builds both charts from the still
 * empty backing lists; setCondition then requests data for a condition string. On success
 * updateChartData refills the four lists, builds new LineData and PieData objects from them and
 * hands these to the charts; if either series is empty both charts are hidden and a no-data text
 * is shown instead. A failed or unsuccessful response shows the server message as a toast.
 */
package com.draderel.busines.statistic;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dianjia.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.statistic.bean.ConsumeStatistics;
import com.draderel.busines.statistic.bean.LineChartdata;
import com.draderel.busines.statistic.bean.PieChartdata;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.fragment.BaseFragment;
import com.draderel.commonmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of amount over time plus a pie chart by payment type, both loaded from the condition
 * string passed to setCondition.
 */
public class StatisticFragment extends BaseFragment {
	private PieChart pieChart;
	private LineChart lineChart;
	/**
	 * Rebuilt by generateDataLine; the charts read this field, not the method's return value.
	 */
	private LineData data;
	private PieData pieData;

	private Typeface mTf;
	private ArrayList<LineDataSet> sets;

	/**
	 * Parallel lists: the entry at index i in listLineData belongs to the label at index i in
	 * dateLineData, and likewise for the pie lists.
	 */
	private ArrayList<String> dateLineData = new ArrayList<String>();
	private ArrayList<String> typePieData = new ArrayList<String>();
	private List<Entry> listLineData = new ArrayList<Entry>();
	private List<Entry> listPieData = new ArrayList<Entry>();

	private ConsumeStatistics consumeStatistics;
	private TextView nodateText;
	
	/**
	 * Passed to setColors, so the slices take these five colours in order.
	 */
	public static final int[] PieColor = { Color.rgb(255, 208, 140), Color.rgb(192, 255, 140), Color.rgb(139, 234, 254),
			Color.rgb(255, 140, 157), Color.rgb(140, 234, 255) };
	
	private String Tag = StatisticFragment.class.getSimpleName();

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_statistic, container, false);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		// Loaded before the data is generated, because generateDataPie applies mTf to the value
		// text.
		mTf = Typeface.createFromAsset(mActivity.getAssets(), "OpenSans-Bold.ttf");
		
		
		// Looked up through the activity, so the fragment's layout must already be attached when
		// initData runs.
		lineChart = (LineChart) mActivity.findViewById(R.id.statis_frag_chart);
		// The data must be generated before initChart and initPieChart, which pass data and
		// pieData to the charts.
		generateDataLine();
		initChart();

		pieChart = (PieChart) mActivity.findViewById(R.id.statis_frag_piechart);
		generateDataPie();
		initPieChart();
		
		nodateText = (TextView) mActivity.findViewById(R.id.statisc_text_notdate);
		nodateText.setCompoundDrawablePadding(Utils.dp2px(mActivity, 16));
	}

	public void setCondition(String condition) {
		loadChartData(condition);
	}

	private void loadChartData(String condition) {
		String action = "Statistics/ConsumeStatistic?";
		// A null or empty condition leaves the bare "Statistics/ConsumeStatistic?" URL.
		if (condition != null &&!condition.equals("")) {
			action+=condition;
		}
		
		OkHttpClientManager.getInstance().getAsyn(action, new MyResultCallback<JsonMessage<ConsumeStatistics>>() {
			
			@Override
			public void onSuccess(JsonMessage<ConsumeStatistics> response) {
				if (response.isSuccess()) {
					consumeStatistics = response.getData();
					WelcomeAct.myLog("------------ >> fffff ");
					updateChartData();
				} else {
					Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(JsonMessage<ConsumeStatistics> response) {
				Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}, new AsyncNoticeBean(true, "", mActivity),Tag);
	}

	private void updateChartData() {
		// All four lists are cleared first, so a reload replaces the previous results instead of
		// adding to them.
		dateLineData.clear();
		typePieData.clear();
		listLineData.clear();
		listPieData.clear();
		
		int position = 0;
		
		WelcomeAct.myLog("------------ >> lineDae "+consumeStatistics.getLinedata().size());
		
		// If either series is empty, both charts are hidden and not rebuilt, so they keep their
		// previous data out of sight.
		if (consumeStatistics.getLinedata().size() == 0 || consumeStatistics.getPiedata().size() == 0) {
			lineChart.setVisibility(View.INVISIBLE);
			pieChart.setVisibility(View.INVISIBLE);
			nodateText.setVisibility(View.VISIBLE);
			return;
		}
		
		lineChart.setVisibility(View.VISIBLE);
		pieChart.setVisibility(View.VISIBLE);
		nodateText.setVisibility(View.GONE);
		
		for (LineChartdata data : consumeStatistics.getLinedata()) {
			// Entry takes the value and then the x index; intValue truncates the amount, so 12.9
			// becomes 12, and position ties each point to the label added at the same index.
			listLineData.add(new Entry(data.getRealpay().intValue(), position));
			dateLineData.add(data.getOperatetime());
			position++;
			WelcomeAct.myLog("------------ >> fffff "+position);
		}
		
		position = 0;
		
		for (PieChartdata data : consumeStatistics.getPiedata()) {
			listPieData.add(new Entry(data.getRealpay().intValue(), position));
			// Maps payment type codes to slice labels. Any other code is labelled with the code
			// itself, so every slice keeps its own label.
			if (data.getPaytype() == -1) {
				typePieData.add("现金支付");
			} else if (data.getPaytype() == 5) {
				typePieData.add("微信个人收款");
			} else if (data.getPaytype() == 6) {
				typePieData.add("支付宝个人收款");
			} else if (data.getPaytype() == 2) {
				typePieData.add("微信支付");
			} else if (data.getPaytype() == 0) {
				typePieData.add("支付宝支付");
			} else if (data.getPaytype() == 3) {
				typePieData.add("百度支付");
			} else {
				typePieData.add(String.valueOf(data.getPaytype()));
			}
			position++;
		}

		// New data objects are built from the refilled lists, set on the charts and redrawn with
		// invalidate.
		generateDataLine();
		lineChart.setData(data);
		lineChart.invalidate();

		generateDataPie();
		pieChart.setData(pieData);
		pieChart.invalidate();
	}

	private void initPieChart() {
		pieChart.setDescription("");
		// The hole takes 52 and the transparent ring 57 percent of the radius; the extra right
		// offset of 50 leaves room for the legend placed to the right of the chart.
		pieChart.setHoleRadius(52f);
		pieChart.setTransparentCircleRadius(57f);
		

		pieChart.setCenterTextTypeface(mTf);
		pieChart.setCenterTextSize(9f);
		// Together with PercentFormatter in generateDataPie, each slice shows its share of the
		// total as a percentage.
		pieChart.setUsePercentValues(true);
		pieChart.setExtraOffsets(5, 10, 50, 10);

		pieChart.setData(pieData);

		Legend l = pieChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);

		pieChart.animateXY(900, 900);
	}

	private void generateDataPie() {
		// The data set gets no label; slice names come from typePieData passed as x values.
		PieDataSet d = new PieDataSet(listPieData, "");
		d.setSliceSpace(2f);
		d.setColors(PieColor);
		pieData = new PieData(typePieData, d);
		pieData.setValueFormatter(new PercentFormatter());
		pieData.setValueTypeface(mTf);
		pieData.setValueTextSize(16f);
		pieData.setValueTextColor(getResources().getColor(R.color.main_text_color));
	}

	private void initChart() {
		lineChart.setDrawGridBackground(false);
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		// Passing true forces exactly four evenly spaced labels on the left axis.
		leftAxis.setLabelCount(4, true);

		YAxis rightAxis = lineChart.getAxisRight();
		rightAxis.setEnabled(false);
		
		lineChart.setData(data);
		lineChart.animateX(750);
		
	}

	private LineData generateDataLine() {
		LineDataSet d1 = new LineDataSet(listLineData, "");
		d1.setLineWidth(2.5f);
		d1.setCircleSize(4.5f);
		d1.setColor(getResources().getColor(R.color.static_line_color));
		d1.setCircleColor(getResources().getColor(R.color.static_line_color));
		d1.setCircleColorHole(getResources().getColor(R.color.static_line_color));
		// Each point's value is printed above it on the line.
		d1.setDrawValues(true);
		
		sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		data = new LineData(dateLineData, sets);

		return data;
	}
	
	public abstract class MyResultCallback<T> extends ResultBack<T> {

		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			// The dialog is shown only when lDialog already exists.
			if (bean.isShow() && lDialog != null) {
				showDialoge(bean.getMessage());
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}

	}
}
