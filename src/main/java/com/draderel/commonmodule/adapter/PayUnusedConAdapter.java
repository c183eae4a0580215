/*
 * Lists coupons in fragment_member_conupon_item rows, showing each coupon's value, minimum spend
 * and validity range. getView inflates a row only when none is recycled and passes it to initView
 * for binding. Unlike the other coupon lists, every row gets the same coupons_template_unable
 * colour strip whatever its position.
 */
package com.draderel.commonmodule.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.commonmodule.holder.ViewHolderUtils;

import java.util.List;

public class PayUnusedConAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference, so the rows follow the caller's list as it is when each row is bound.
	 */
	private List<CouponEntity> list;
	private Context context;

	public PayUnusedConAdapter(Context context,List<CouponEntity> mList){
		list=mList;
		this.context=context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.fragment_member_conupon_item, null);
		}
		initView(convertView,position);
		return convertView;
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView(View convertView,int position) {
		// Position must lie within the list size, and Couponvalue must be non-null since toString
		// is called on it.
		CouponEntity bean=list.get(position);
		TextView coupon_money=ViewHolderUtils.get(convertView, R.id.coupon_text_money);
		TextView canUsedMoney=ViewHolderUtils.get(convertView, R.id.coupon_text_canusedmoney);
		TextView dateUsed=ViewHolderUtils.get(convertView, R.id.coupon_text_dateused);
		ImageView statusImage=ViewHolderUtils.get(convertView, R.id.coupon_image_info);
		coupon_money.setText(bean.getCouponvalue().toString());//优惠券金额
		canUsedMoney.setText(String.format(context.getResources().getString(R.string.consume_used), bean.getMinconsumevalue()));
		// Start date and end date fill the coupon_date_used placeholders in that order.
		dateUsed.setText(String.format(context.getResources().getString(R.string.coupon_date_used), bean.getStartdate(),bean.getEnddate()));
		LinearLayout frontColor=ViewHolderUtils.get(convertView, R.id.coupon_line_color);
		// The strip is the same for every position, so rows need no position-based choice and a
		// recycled row always ends up with this drawable.
		frontColor.setBackground(context.getResources().getDrawable(R.drawable.coupons_template_unable));
	}
	
	
}
