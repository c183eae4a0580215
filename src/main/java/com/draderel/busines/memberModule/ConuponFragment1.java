/*
 * Fragment that lists coupons from a static List set by newInstance and shared by every instance
 * of this class. onUpdateView refills that list in place and notifies the adapter built in
 * initData.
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
import com.draderel.commonmodule.adapter.MemberCouponAdapter;
import com.draderel.commonmodule.fragment.BaseFragment;

import java.util.List;

public class ConuponFragment1 extends BaseFragment   {
	private ListView listView;
	public static List<CouponEntity> list;
	private MemberCouponAdapter adapter;
	private LinearLayout notCoupon;


	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_membercoupon1,
				container, false);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();

		listView = (ListView) mActivity
				.findViewById(R.id.fragment_list_coupon1);
		adapter = new MemberCouponAdapter(list, mActivity);

		View view = LayoutInflater.from(mActivity).inflate(R.layout.coupon_null_layout,null);
		view.setAlpha(0);
		listView.addFooterView(view);

		listView.setAdapter(adapter);
		notCoupon = (LinearLayout) mActivity.findViewById(R.id.membercoupon_line1);
	}

	public static ConuponFragment1 newInstance(List<CouponEntity> mList) {
		ConuponFragment1 fragment = new ConuponFragment1();
		// The list goes into the static field, not onto the new fragment, so a later newInstance
		// call replaces it for all instances.
		list = mList;
		return fragment;
	}


	public void onUpdateView(List<CouponEntity> cList){

		// If newInstance never supplied a list, the update is dropped.
		if (list != null) {
			list.clear();
		}else{
			return;
		}
		for (CouponEntity cou : cList) {
			list.add(cou);
		}
		// Before initData there is no adapter, so the list is refilled but nothing is notified.
		if (adapter == null)
			return;
		if(list.size()<=0){
			notCoupon.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

}
