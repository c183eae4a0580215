/*
 * Lists coupons in a ListView found in the host activity, backed by the list passed to the
 * constructor. onUpdateView refills that same list object in place and notifies the adapter, so
 * the caller and the adapter share one list.
 */
package com.draderel.busines.gethering;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.commonmodule.adapter.PayUnusedConAdapter;
import com.draderel.commonmodule.fragment.BaseFragment;

import java.util.List;

/**
 * 优惠劵列表
 *
 */
@SuppressLint("ValidFragment")
public class PayConUnusedFg extends BaseFragment {
	public List<CouponEntity> list;
	private ListView listView;
	private PayUnusedConAdapter adapter;
	
	public PayConUnusedFg(List<CouponEntity> mList){
		this.list = mList;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
     View  view = inflater.inflate(R.layout.fragment_pay_unconuponlist, container, false);
		return view;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The view is looked up in the activity rather than in the fragment's own view, so the
		// inflated layout must already be attached when initData runs.
		listView = (ListView) mActivity.findViewById(R.id.pay_uncoupon_list);
		adapter = new PayUnusedConAdapter(mActivity,list);
		listView.setAdapter(adapter);
		
	}
	
	public void onUpdateView(List<CouponEntity> cList){
		if (list.size()>0) {
			list.clear();
		}
		for (int i = 0; i < cList.size(); i++) {
			list.add(cList.get(i));
		}
		// Before initData the adapter is null. The list is still refilled, and the adapter built
		// later reads it.
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
 
	
}
