/*
 * Fragment that lists a member's coupons from a List it shares with its adapter. The list comes
 * from the constructor, and onUpdateView refills that same list in place, so the adapter sees the
 * new items after notifyDataSetChanged.
 */
package com.draderel.busines.memberModule;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ConuponFragment0 extends BaseFragment {
	public List<CouponEntity> list;
	private ListView listView;
	
	private MemberCouponAdapter adapter;
	private LinearLayout notCoupon;

	/**
	 * The framework re-creates a fragment through this one, for example after a rotation.
	 */
	public ConuponFragment0() {
		this(new ArrayList<CouponEntity>());
	}

	public ConuponFragment0(List<CouponEntity> mList) {
		this.list = mList;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_membercoupon0,
				container, false);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		WelcomeAct.myLog(" fuck  create fragment ------------>>>>");
		// These views are looked up in the activity's layout, so they are found only once the
		// fragment's view is part of the activity's view hierarchy.
		listView = (ListView) mActivity.findViewById(R.id.fragment_list_coupon0);
		adapter = new MemberCouponAdapter(list, mActivity);
		notCoupon = (LinearLayout) mActivity.findViewById(R.id.membercoupon_line0);

		View view = LayoutInflater.from(mActivity).inflate(R.layout.coupon_null_layout, null);
		// An invisible footer (alpha 0), added before setAdapter.
		view.setAlpha(0);
		listView.addFooterView(view);
		
		listView.setAdapter(adapter);

	}

	public void onUpdateView(List<CouponEntity> cList)	{
		// The list is cleared and refilled rather than replaced, because the adapter holds this
		// same list object.
		if (list.size() >0) {
			list.clear();
		}
		for (int i = 0; i < cList.size(); i++) {
			list.add(cList.get(i));
		}
		// Before initData the adapter is null: the items are still stored and appear once initData
		// builds the adapter. An empty list shows the no-coupon layout.
		if (adapter != null) {
			if(list.size()<=0){
				notCoupon.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		
		}
		
		
	}

}
