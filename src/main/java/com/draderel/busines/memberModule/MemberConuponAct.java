/*
 * Shows one member's coupons in three ViewPager tabs. initGetData reads the MemberEntity from the
 * intent bundle. init builds the three fragments with empty lists, wires the pager and indicator,
 * then requests the member's coupons; loadcoupon reads memberEntity, so initGetData must run
 * before init. On success, spliteCoupon sorts coupons by status into three lists, writes the
 * counts into the tab titles and hands each list to its fragment. Requests carry Tag so onDestroy
 * can cancel them.
 */
package com.draderel.busines.memberModule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.ViewPagerIndicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会员优惠券界面
 */
public class MemberConuponAct extends BaseActivity implements View.OnClickListener {

	private ViewPager pager;
	private ViewPagerIndicator pagerIndicator;
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private ConuponFragment0 cFragment0;
	private ConuponFragment1 cFragment1;
	private ConuponFragment2 cFragment2;
	private MemberEntity memberEntity;
	/**
	 * Arrays.asList gives a fixed-size list: set, as used in spliteCoupon, works, but add or
	 * remove would throw.
	 */
	private List<String> mDatas = Arrays.asList("未核销", "已核销", "已过期");
	private List<CouponEntity> couponList;
	/**
	 * These lists are appended to without clearing, so each spliteCoupon call adds to earlier
	 * results.
	 */
	private List<CouponEntity> noVerificationList = new ArrayList<CouponEntity>();// 未核销
	private List<CouponEntity> verificationList = new ArrayList<CouponEntity>();// 已核销
	private List<CouponEntity> expiredList = new ArrayList<CouponEntity>();// 已过期

	private String Tag = "MemberConuponAct";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_member_conupon;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests started with Tag, such as the one in loadcoupon.
		OkHttpClientManager.getInstance().cancelTag(Tag);
	}

	@Override
	protected void findViews() {
		pager = (ViewPager) findViewById(R.id.memberconupon_pager);
		pagerIndicator = (ViewPagerIndicator) findViewById(R.id.memberconupon_indicator);
	}

	@Override
	protected void initGetData() {
		Bundle args = getIntent().getBundleExtra("intent_bundle");
		// A missing "intent_bundle" extra leaves args null, and this line then throws.
		memberEntity = (MemberEntity) args.getSerializable("MemberEntity");

	}

	@Override
	protected void init() {
		topbar.setTitle("会员优惠券", "");
		cFragment0 = new ConuponFragment0(new ArrayList<CouponEntity>());
		cFragment1 = ConuponFragment1
				.newInstance((new ArrayList<CouponEntity>()));
		cFragment2 = ConuponFragment2
				.newInstance((new ArrayList<CouponEntity>()));
		mTabContents.add(cFragment0);
		mTabContents.add(cFragment1);
		mTabContents.add(cFragment2);
		// getItem returns the prebuilt fragments, so cFragment0 to cFragment2 are the instances
		// spliteCoupon updates.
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
		pager.setAdapter(mAdapter);

		// With three tabs, this keeps every page's fragment alive instead of destroying off-screen
		// ones.
		pager.setOffscreenPageLimit(3);// 预加载3个页面
		pagerIndicator.setViewPager(pager, 0);

		loadcoupon();
	}

	@Override
	protected void widgetListener() {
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

	}

	/**
	 * 加载电子券列表
	 */
	private void loadcoupon() {
		// The member's guid is appended as the last path segment.
		String url = "Ecoupon/QueryMemberCouponList/"
				+ memberEntity.getGuid();
		OkHttpClientManager.getInstance().getAsyn(url,
				new MyResultCallback<JsonMessage<List<CouponEntity>>>() {

					@Override
					public void onFailure(
							JsonMessage<List<CouponEntity>> response) {

					}

					@Override
					public void onSuccess(
							JsonMessage<List<CouponEntity>> response) {
						// The server message is toasted whether or not isSuccess is true.
						// onFailure does nothing.
						if (response.isSuccess()) {
							couponList = response.getData();
							spliteCoupon();
						}
						ShowToast(response.getMessage());
					}
				}, new AsyncNoticeBean(true, "获取电子券列表", context), Tag);

	}

	/**
	 * 拆分电子券
	 */
	private void spliteCoupon() {
		WelcomeAct.myLog("couponlist ---->> " + couponList.size());
		for (CouponEntity entity : couponList) {
			// Status 0 or 3 counts as unverified, 1 as verified, and any other value as expired.
			// For example, statuses 0, 1, 2, 3 give counts 2, 1, 1.
			if (entity.getCouponstatus() == 0 || entity.getCouponstatus() == 3) {
				noVerificationList.add(entity);
			} else if (entity.getCouponstatus() == 1) {
				verificationList.add(entity);
			} else {
				expiredList.add(entity);
			}
		}

		// 更新indicator标题
		mDatas.set(0, "未核销" + "(" + noVerificationList.size() + ")");
		mDatas.set(1, "已核销" + "(" + verificationList.size() + ")");
		mDatas.set(2, "已过期" + "(" + expiredList.size() + ")");
		pagerIndicator.reSettext(mDatas);
		// fragment 更新数据
		cFragment0.onUpdateView(noVerificationList);
		cFragment1.onUpdateView(verificationList);
		cFragment2.onUpdateView(expiredList);

	}

	/**
	 * 设置不同的类型的回调
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T> {

		/**
		 * Shows a progress dialog before the request when the AsyncNoticeBean asks for it, and
		 * onAfter dismisses it.
		 */
		@Override
		public void onBefore(Request request, AsyncNoticeBean asyncNoticeBean) {
			super.onBefore(request, asyncNoticeBean);
			if (asyncNoticeBean.isShow()) {
				showDialoge(asyncNoticeBean.getMessage());
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}

	}
}
