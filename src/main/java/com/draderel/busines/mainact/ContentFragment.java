/*
 * Drives the main screen summary: a three-page pager of daily, weekly and monthly totals, the
 * business logo and name, and tiles that open other screens. initData finds its views in the host
 * activity, adds one indicator dot per page, and fills the pager from the locally stored Account
 * row. It also starts a network request whose answer replaces those figures, is written back to
 * the Account table, and is passed to the host through onFragemntMenu. The business info can later
 * be replaced by the edit screen's result or by the host through resetBusinessInfo. Requests carry
 * Tag and are cancelled in onDestroy.
 */
package com.draderel.busines.mainact;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.draderel.busines.coupon.CoupontAllTypeAct;
import com.draderel.busines.gethering.CalculatorAct;
import com.draderel.busines.mainact.bean.Businessinfo;
import com.draderel.busines.mainact.bean.DefaultStatistic;
import com.draderel.busines.mainact.bean.StatisticInfo;
import com.draderel.busines.memberModule.baseMember.CommonMemberList;
import com.draderel.busines.setting.BusinessInfoAct;
import com.draderel.busines.statistic.StatisticAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.adapter.ViewpagerAdapter;
import com.draderel.commonmodule.bean.Constant;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.fragment.BaseFragment;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.RippleBackground;
import com.draderel.commonmodule.view.ScrollViewMainact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{

	/**
	 * Request code used when opening BusinessInfoAct; onActivityResult acts only on results for
	 * this code.
	 */
	private static final int CONTENTEDIT = 1;

	/**
	 * Also the OkHttp tag for the request in getRealtimeData, which onDestroy cancels.
	 */
	public static final String Tag = "ContentFragment";
	
	private StatisticInfo statisticInfo;
	private Businessinfo businessinfo;
	private DefaultStatistic defaultStatistic;
	
	/**
	 * Host activity cast in initData; it stays null when the activity does not implement the
	 * interface. updateAccountData calls it after each server refresh.
	 */
	private onFragemntMenu fragemntMenu;
	
	private ViewPager viewPager;
	private ViewpagerAdapter viewpagerAdapter;
	private LinearLayout groupPoint;
	private LinearLayout member;
	private LinearLayout conupon;

	private DrawerLayout drawerLayout;

	private ImageView headBtn;

	private Button paymentBten;

	private DisplayImageOptions options; // 设置图片显示相关参数

	private LinearLayout statis;

	/**
	 * Public so MainAct's connectivity receiver can show or hide this offline banner.
	 */
	public LinearLayout netCheck;

	private TextView businessNameText;

	private RippleBackground rBackground;

	private ScrollViewMainact scrollViewMainact;

	

	/**
	 * Every logo load uses these options: the store placeholder while loading and for empty or
	 * failed URLs, caching in memory and on disk, and corners rounded by 30dp.
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_normal_store) 
				.showImageForEmptyUri(R.drawable.home_normal_store).showImageOnFail(R.drawable.home_normal_store)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(Utils.dp2px(mActivity, 30))).build(); // 构建完成
	}

	/**
	 * Backing list for viewpagerAdapter. Entries have "money", "member" and "data" keys and are
	 * added in day, week, month order, so a page index matches its indicator dot index.
	 */
	private ArrayList<Map<String, Object>> pagerlist = new ArrayList<Map<String,Object>>();

	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragement_content_fragment, container, false);
	}

	@Override
	protected void initData() {
		try {
			// A ClassCastException from a host without the interface is swallowed here.
			fragemntMenu = (onFragemntMenu) mActivity;
		} catch (Exception e) {
		}
		initImageOptions(); // 初始化图片缓存以及参数
		// The request starts before the views and adapter below are assigned, and its callback
		// uses headBtn, businessNameText and viewpagerAdapter.
		getRealtimeData();
		netCheck = (LinearLayout) mActivity.findViewById(R.id.net_text);
		scrollViewMainact = (ScrollViewMainact) mActivity.findViewById(R.id.mainact_scroll);
		drawerLayout = (DrawerLayout) mActivity.findViewById(R.id.main_drawerlayout);
		headBtn = (ImageView) mActivity.findViewById(R.id.mainact_image_accountHead);
		businessNameText = (TextView) mActivity.findViewById(R.id.mainact_text_accountName);
		viewPager = (ViewPager) mActivity.findViewById(R.id.mainact_viewpager);
		groupPoint = (LinearLayout) mActivity.findViewById(R.id.mainact_viewpager_point);
		member = (LinearLayout) mActivity.findViewById(R.id.conten_linel_member);
		member.setOnClickListener(this);
		paymentBten = (Button) mActivity.findViewById(R.id.mainact_btn_pay);
		paymentBten.setOnClickListener(this);
		conupon = (LinearLayout) mActivity.findViewById(R.id.content_line_conupon);
		conupon.setOnClickListener(this);
		statis = (LinearLayout) mActivity.findViewById(R.id.conten_linel_statis);
		statis.setOnClickListener(this);
		rBackground = (RippleBackground)mActivity.findViewById(R.id.rippleBackground);
		rBackground.startRippleAnimation();
		// One dot for each of the three pages. The first is focused; the others get a 5dp left
		// margin and are unfocused. setImageBackground expects exactly three children.
		for (int i = 0; i < 3; i++) {
			View point = new View(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(mActivity, 6), Utils.dp2px(mActivity, 6));
			if (i == 0) { // 如果是0，呃亮点的背景
				point.setBackgroundResource(R.drawable.page_indicator_focused);
			} else { // 设置点距离父容器的左边距
				params.leftMargin = Utils.dp2px(mActivity, 5);
				point.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			groupPoint.addView(point, params);
		}
		// Fills pagerlist before the adapter is built, so the pages show stored figures until the
		// server answers.
		setAdapterData(); // 从数据库加载统计数据
		viewpagerAdapter = new ViewpagerAdapter(mActivity, pagerlist); // 创建适配器对象
		viewPager.setAdapter(viewpagerAdapter); // 为viewpager配置适配器
		viewPager.setOnPageChangeListener(this); // 添加监听器
		headBtn.setOnClickListener(this);
		businessNameText.setOnClickListener(this);
		// Logo URL and name come from preferences, which the server response refreshes.
		imageLoader.displayImage(CacheUtils.getStringpreferenceValue(mActivity, Constant.LOGOPAHT), headBtn, options);
		businessNameText.setText(CacheUtils.getStringpreferenceValue(mActivity, Constant.BUSINESSNAME));
	}
	
	/**
	 * 获取实时数据接口
	 */
	public void getRealtimeData() {
		// Relative path with the cached account appended; OkHttpClientManager resolves it.
		String url = "UserManage/GetDefaultStatistic/" + Utils.getAccount(mActivity);
		OkHttpClientManager.getInstance().getAsyn(url, new MyResultCallback<JsonMessage<DefaultStatistic>>() {

			@Override
			public void onFailure(JsonMessage<DefaultStatistic> response) {
				
			}

			@Override
			public void onSuccess(JsonMessage<DefaultStatistic> response) {
				// On an unsuccessful response, only the server message is shown as a toast and the
				// current figures are kept.
				if (response.isSuccess()) {
					defaultStatistic = response.getData();
					statisticInfo = defaultStatistic.getStatisticinfo();
					businessinfo = defaultStatistic.getBusinessinfo();
					// Both preferences are rewritten only when the logo URL changes. A new name
					// with the same logo still updates the label in updateAccountData, but the
					// BUSINESSNAME preference is not changed.
					if (!businessinfo.getBusinesslogo().equals(CacheUtils.getStringpreferenceValue(mActivity, Constant.LOGOPAHT))) {
						CacheUtils.setPreferenceValue(mActivity, Constant.LOGOPAHT, businessinfo.getBusinesslogo());
						CacheUtils.setPreferenceValue(mActivity, Constant.BUSINESSNAME, businessinfo.getBusinessname());
						imageLoader.displayImage(businessinfo.getBusinesslogo(), headBtn, options);
					}
					// pagerlist is refilled before notifyDataSetChanged so the adapter redraws
					// from the new entries.
					changeAdapterData();
					updateAccountData();
					viewpagerAdapter.notifyDataSetChanged();
				}else {
					((BaseActivity)mActivity).ShowToast(response.getMessage());
				}
			}

		}, new AsyncNoticeBean(false, "", mActivity), Tag);
	}

	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal: O'Neil
		// becomes O''Neil. A null passes through, and String.format then writes "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Upserts the Account row for the cached account from the latest server data. A query by
	 * account decides between insert and update, and the update binds the account as a parameter.
	 * Money values are stored as their toString text. Afterwards it refreshes the name label and
	 * hands the business info to the host.
	 */
	private void updateAccountData() {
		String account = CacheUtils.getStringpreferenceValue(mActivity, "account");
		ContentValues values=new ContentValues();
		values.put("businessname", businessinfo.getBusinessname()); 
		values.put("account", businessinfo.getAccount());
		values.put("businesslogo", businessinfo.getBusinesslogo());
		values.put("businesscontact", businessinfo.getBusinesscontact());
		values.put("businessindustryid", businessinfo.getBusinessindustryid());
		values.put("businessaddress", businessinfo.getBusinessaddress());
		values.put("businessprovinceid", businessinfo.getBusinessprovinceid());
		values.put("businesscityid", businessinfo.getBusinesscityid());
		values.put("businesscountyid", businessinfo.getBusinesscountyid());
		values.put("dailymember", statisticInfo.getDailymember());
		values.put("dailymoney", statisticInfo.getDailymoney().toString());
		values.put("weeklymember", statisticInfo.getWeeklymember());
		values.put("weeklymoney", statisticInfo.getWeeklymoney().toString());
		values.put("monthlymember", statisticInfo.getMonthlymember());
		values.put("monthlymoney", statisticInfo.getMonthlymoney().toString());

		String sql = String.format("Select * from Account where account ='%s' ",escapeSql(account));		
		Cursor cursor = ((BaseActivity)mActivity).getDB().query(sql);
		if (cursor.getCount() == 0) {
				((BaseActivity)mActivity).getDB().insert("Account", values); // 保存账户数据到数据库
		} else {
				((BaseActivity)mActivity).getDB().update("Account", values, "account = ?", new String[]{account});
		}
		cursor.close();
		businessNameText.setText(businessinfo.getBusinessname());
		fragemntMenu.setBusinessInfo(businessinfo);
	}
	
	/**
	 * Builds the three pages from the stored Account row, reading columns by fixed index in pairs:
	 * members at 10, 12 and 14, money at 11, 13 and 15. The table's column order must keep those
	 * positions. Pages are added only when exactly one row matches; otherwise pagerlist stays
	 * empty.
	 */
	private void setAdapterData() {
		String account = CacheUtils.getStringpreferenceValue(mActivity, "account");
		String sql = String.format("Select * from Account where account ='%s' ",escapeSql(account));		
		Map<String, Object> map = new HashMap<String, Object>();
		Cursor cursor = ((BaseActivity)mActivity).getDB().query(sql);
		if (cursor != null && cursor.getCount()==1) {
			map = new HashMap<String, Object>();
			// Two decimals, so 12.5 is shown as "12.50".
			map.put("money", String.format("%.2f", cursor.getFloat(11)));
			map.put("member",cursor.getInt(10));
			map.put("data", "今日累计");
			pagerlist.add(map);
			map = new HashMap<String, Object>();
			map.put("money", String.format("%.2f", cursor.getFloat(13)));
			map.put("member",cursor.getInt(12));
			map.put("data", "本周累计");
			pagerlist.add(map);
			map = new HashMap<String, Object>();
			map.put("money",String.format("%.2f", cursor.getFloat(15)));
			map.put("member",cursor.getInt(14));
			map.put("data", "本月累计");
			pagerlist.add(map);
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Replaces the cached pages with server figures in the same day, week, month order. Money here
	 * is the raw value object, not the two-decimal string used by setAdapterData.
	 */
	private void changeAdapterData() {
		if (pagerlist.size() > 0) {
			pagerlist.clear();
		}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("money", statisticInfo.getDailymoney());
			map.put("member",statisticInfo.getDailymember());
			map.put("data", "今日累计");
			pagerlist.add(map);
			map = new HashMap<String, Object>();
			map.put("money", statisticInfo.getWeeklymoney());		
			map.put("member",statisticInfo.getWeeklymember());
			map.put("data", "本周累计");
			pagerlist.add(map);
			map = new HashMap<String, Object>();
			map.put("money",statisticInfo.getMonthlymoney());
			map.put("member",statisticInfo.getMonthlymember());
			map.put("data", "本月累计");
			pagerlist.add(map);
	}
	
	/**
	 * Focuses the dot at position and unfocuses the other two. A position of 1 lights the middle
	 * dot.
	 */
	private void setImageBackground(int position) {
		for (int i = 0; i < 3; i++) {
			View view = groupPoint.getChildAt(i);
			if (i == position) {
				view.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				view.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {	
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step with the visible page.
		setImageBackground(position);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mainact_image_accountHead:
			if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
				drawerLayout.closeDrawer(Gravity.LEFT);
			}else {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
			break;
		case R.id.mainact_text_accountName:
			// Ignored until business info has arrived from the server, the host or the edit
			// screen.
			if (businessinfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("Businessinfo", businessinfo);
				switchToActivityForResult(BusinessInfoAct.class, bundle, CONTENTEDIT);
			}
			break;
		case R.id.conten_linel_member:
			Bundle bundle = new Bundle();
			bundle.putString("Tag","mainact");
			switchToActivity(CommonMemberList.class, bundle);
			break;
		case R.id.content_line_conupon:	
			switchToActivity(CoupontAllTypeAct.class);
			break;
		case R.id.conten_linel_statis:
			switchToActivity(StatisticAct.class);
			break;
		case R.id.mainact_btn_pay:
			switchToActivity(CalculatorAct.class);
			break;		
		default:
			break;
		}
	}
	
	/**
	 * 根据此接口实现子view与fragment的交互
	 */
	public interface onFragemntMenu{
		public void setBusinessInfo(Businessinfo businessInfo);
	}
	
	/**
	 * Entry point for the host to push edited business info without a new request.
	 */
	public void resetBusinessInfo(Businessinfo businessinfo) {
		this.businessinfo = businessinfo;
		imageLoader.displayImage(businessinfo.getBusinesslogo(), headBtn, options);
		businessNameText.setText(businessinfo.getBusinessname());
	}
	
	/**
	 * Base callback for this fragment's requests. It shows a progress dialog only when the notice
	 * bean asks for one, ignores transport errors, and always dismisses the dialog afterwards.
	 */
	public  abstract class MyResultCallback<T> extends ResultBack<T> {

		@Override
		public void onBefore(Request request, AsyncNoticeBean noticeBean) {
			super.onBefore(request, noticeBean);
			if (noticeBean.isShow()) {
				showDialoge(noticeBean.getMessage());
			}
		}
		
		@Override
		public void onError(Request request, Exception e, AsyncNoticeBean noticeBean) {}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}
	
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		// Cancels any pending request with this Tag so its callback does not run against a
		// destroyed view.
		OkHttpClientManager.getInstance().cancelTag(Tag);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CONTENTEDIT) {
			if (resultCode == Activity.RESULT_OK) {
				// BusinessInfoAct returns the edited object under the same "Businessinfo" key that
				// onClick sent.
				businessinfo = (Businessinfo) data.getSerializableExtra("Businessinfo");
				imageLoader.displayImage(businessinfo.getBusinesslogo(), headBtn, options);
				businessNameText.setText(businessinfo.getBusinessname());
			} 
		}
	}
}
