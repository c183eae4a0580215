/*
 * Shows the expired-coupon tab as a ListView whose adapter wraps the static list. newInstance
 * assigns that list, and onUpdateView refills it in place, so the adapter created in initData
 * keeps seeing the same list object. Views are looked up through mActivity rather than through the
 * view initView returns.
 */
package com.draderel.busines.memberModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.commonmodule.adapter.MemberCouponAdapter;
import com.draderel.commonmodule.fragment.BaseFragment;

import java.util.List;

public class ConuponFragment2 extends BaseFragment {
	/**
	 * Static, so every instance shares it, and the latest newInstance call decides which list they
	 * all show.
	 */
	public static List<CouponEntity> list;
	private ListView listView;
	private MemberCouponAdapter adapter;
	private LinearLayout notCoupon;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId = R.layout.fragment_membercoupon2;
		View view = inflater.inflate(layoutId, container, false);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		WelcomeAct.myLog(" fuck  create fragment2 ------------>>>>");
		listView = (ListView) mActivity
				.findViewById(R.id.fragment_list_coupon2);
		// The adapter holds this same list object, so the in-place refill in onUpdateView appears
		// after notifyDataSetChanged.
		adapter = new MemberCouponAdapter(list, mActivity);
		notCoupon = (LinearLayout) mActivity
				.findViewById(R.id.membercoupon_line2);
		// 底部空白
		View foot = LayoutInflater.from(mActivity).inflate(
				R.layout.coupon_null_layout, null);
		// The transparent footer only adds blank space below the last item. It is added before
		// setAdapter.
		foot.setAlpha(0);
		listView.addFooterView(foot);

		listView.setAdapter(adapter);

	}

	public static ConuponFragment2 newInstance(List<CouponEntity> m_list) {
		ConuponFragment2 tabFragment = new ConuponFragment2();
		list = m_list;
		return tabFragment;
	}

	/**
	 * 更新视图
	 */
	public void onUpdateView(List<CouponEntity> clist) {
		// Elements are copied rather than the reference replaced, so the adapter's list stays
		// current. If list is null, nothing changes.
		if (list != null) {
			list.clear();
			for (CouponEntity entity : clist) {
				list.add(entity);
			}
		}else{
			return;
		}
		// A null adapter means initData has not run yet. The data is already copied, so the
		// adapter built later shows it.
		if (adapter == null) {
			return;
		}
		// The empty-state layout is shown only when the refilled list has no entries.
		if (list.size() <= 0) {
			notCoupon.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();

	}

}
