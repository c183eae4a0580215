/*
 * Lets the user pick coupons for a payment, showing usable and unusable coupons on two ViewPager
 * tabs. initGetData reads the member id, the order total and the already chosen PayParams from the
 * launching intent. init builds the tabs and requests the member's coupons, and on success
 * spliteCoupon sorts them by status and minimum spend and passes each list to its fragment. Back,
 * from either the topbar or the device key, goes to the first fragment's usedCoupon.
 */
package com.draderel.busines.gethering;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.example.dianjia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.gethering.bean.PayParams;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.ViewPagerIndicator.ViewPagerIndicator;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayChooseConuponAct extends BaseActivity{

	private PayConUnusedFg unusedFg;
	private PayConUsedFg usedFg;
	private ViewPager payPager;

	private ViewPagerIndicator pagerIndicator;
	/**
	 * Tab titles; Arrays.asList gives a fixed-size list that still allows set, which spliteCoupon
	 * uses to add the counts.
	 */
	private List<String> mDatas = Arrays.asList("可用优惠劵", "不可用优惠劵");
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;

	private Bundle bundle;
	private List<CouponEntity> couponList;

	private String Tag = "PayChooseConuponAct";
	/**
	 * Coupons for the first tab; notAvailable feeds the second.
	 */
	private List<CouponEntity> available = new ArrayList<>(); // 可用
	private List<CouponEntity> notAvailable =new ArrayList<>();

	private BigDecimal totalmoney;
	private String memberGuid;
	private List<PayParams> paList = new ArrayList<PayParams>();
	@Override
	protected int getContentViewId() {
		return R.layout.acitivity_paychoose_coupon;
	}

	@Override
	protected void findViews() {
		pagerIndicator = (ViewPagerIndicator) findViewById(R.id.payment_choose_indicator);
		payPager = (ViewPager) findViewById(R.id.payment_choose_pager);
	}

	@Override
	protected void initGetData() {

		// Everything is read from the "intent_bundle" extra; without it memberGuid and totalmoney
		// stay null and paList stays empty.
		bundle = getIntent().getBundleExtra("intent_bundle");
		if (bundle != null) {
			memberGuid = bundle.getString("MemberGuid");
			totalmoney = new BigDecimal(bundle.getString("TotalMoney"));
			String couponStr = bundle.getString("PayParams");
			// PayParams arrives as a JSON array, and the TypeToken keeps the element type so that
			// Gson builds PayParams objects.
			Type listType = new TypeToken<ArrayList<PayParams>>() {
			}.getType();
			Gson gson = new Gson();
			paList = gson.fromJson(couponStr, listType);
			WelcomeAct.myLog(" payParams size ---->>> "+paList.size());
			if (paList.size()>0) {
				WelcomeAct.myLog("palist---？？ " +paList.get(0).getCouponGuid());
			} 
		  }
		}

	@Override
	protected void init() {
		topbar.setTitle("使用优惠劵", "");
		// Position 0 holds usedFg, titled as usable, and position 1 holds unusedFg; both start
		// empty and are filled in spliteCoupon.
		usedFg = new PayConUsedFg(new ArrayList<CouponEntity>());
		unusedFg = new PayConUnusedFg(new ArrayList<CouponEntity>());
		mTabContents.add(usedFg);
		mTabContents.add(unusedFg);

		// 初始化viewpager的适配器
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTabContents.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}
		};
		pagerIndicator.setTabItemTitles(mDatas);
		// 将viewpager和viewindicator关联
		payPager.setAdapter(mAdapter);
		pagerIndicator.setViewPager(payPager, 0);
		// The request path uses memberGuid, so initGetData must have run first.
		loadcoupon();
	}

	/**
	 * 加载优惠券列表
	 */
	private void loadcoupon() {
		String action = "Ecoupon/QueryMemberCouponList/" + memberGuid;
		// The AsyncNoticeBean asks MyResultCallback to show a progress dialog with its message
		// while the request runs.
		OkHttpClientManager.getInstance().getAsyn(action,
				new MyResultCallback<JsonMessage<List<CouponEntity>>>() {

					@Override
					public void onFailure(JsonMessage<List<CouponEntity>> failure) {

					}

					@Override
					public void onSuccess(JsonMessage<List<CouponEntity>> response) {

						// Only a successful response fills the lists; otherwise its message is
						// shown as a toast and the tabs stay empty.
						if (response.isSuccess()) {
							couponList = response.getData();
							spliteCoupon();
						} else {
							ShowToast(response.getMessage());

						}
					}
				}, new AsyncNoticeBean(true, "获取优惠券列表", context), Tag);
	}

	
	private void spliteCoupon() {
		for (CouponEntity entity : couponList) {
			
			// Status 0 coupons are split by minimum spend, status 3 coupons go to the unusable
			// list, and any other status is left out of both lists.
			if (entity.getCouponstatus() == 0) {
				BigDecimal minConsumevalue = entity.getMinconsumevalue();

				boolean canuse = false;

				// compareTo returning 1 or 0 means the total is at least the minimum; for a total
				// of 50, a minimum of 50 gives 0 and the coupon is usable, while a minimum of 60
				// gives -1.
				if (totalmoney.compareTo(minConsumevalue) == 1
						|| totalmoney.compareTo(minConsumevalue) == 0) {
					canuse = true;
				} else {
					canuse = false;
				}

				if (canuse) {

					// A usable coupon whose send-note id appears in any incoming PayParams starts
					// ticked, so earlier choices are shown again.
					for (PayParams item : paList) {
						if (item.getCouponSendNoteGuid().equals(entity.getCouponsendnoteguid())) {
							entity.setCheckStates(true);

						}
					}
					available.add(entity);
				} else {
					notAvailable.add(entity);
				}

			} else if (entity.getCouponstatus() == 3) {
				notAvailable.add(entity);
			}
		}

		// Titles get their counts, such as "可用优惠劵(2)", and the indicator is refreshed before the
		// fragments get their lists.
		mDatas.set(0, "可用优惠劵(" + available.size() + ")");
		mDatas.set(1, "不可用优惠劵(" + notAvailable.size() + ")");

		pagerIndicator.reSettext(mDatas);
		usedFg.onUpdateView(available);
		unusedFg.onUpdateView(notAvailable);
	}

	@Override
	protected void widgetListener() {
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {

			}

			@Override
			public void onleftClick() {

				// Leaving through the topbar goes through the first-tab fragment's usedCoupon
				// instead of finish.
				usedFg.usedCoupon();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// The device back key also calls usedCoupon, then still passes the event on to the
			// default handling.
			usedFg.usedCoupon();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Ties request progress to this activity: a dialog opens before the call when the notice asks
	 * for it and closes after the call ends.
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
}
