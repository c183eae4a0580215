/*
 * Lists coupons for payment in fragment_memcoupon_item rows. Each row shows the value, the minimum
 * spend, the validity range, a checkbox that follows each coupon's check state and a colour strip
 * chosen by position. getView inflates a row only when none is recycled and leaves all binding to
 * initView. initView resets every field, so a reused row shows only the current coupon.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.commonmodule.holder.ViewHolderUtils;

import java.util.List;

/** 
 * 支付列表可使用优惠券
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PayConuponAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so a check state changed on an entity in this list shows the next time
	 * its row is bound.
	 */
	private List<CouponEntity> list;
	
	public PayConuponAdapter(Context context,List<CouponEntity> cList){
		this.context=context;
		inflater=LayoutInflater.from(context);
		list=cList;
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
			convertView=inflater.inflate(R.layout.fragment_memcoupon_item, null);
		}
		initView(convertView, position);
		return convertView;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView(View convertView,int position){
		CouponEntity entity=list.get(position);
		LinearLayout leftColre=ViewHolderUtils.get(convertView, R.id.linera_front_color);
		TextView cMoney=ViewHolderUtils.get(convertView, R.id.coupon_text_money_c);
		TextView useMoney=ViewHolderUtils.get(convertView, R.id.coupon_text_canusedmoney);
		TextView useDate=ViewHolderUtils.get(convertView, R.id.coupon_text_dateused);
		// Couponvalue must be non-null because toString is called on it directly.
		cMoney.setText(entity.getCouponvalue().toString());
		useMoney.setText(String.format(context.getResources().getString(R.string.consume_used), entity.getMinconsumevalue()));
		// The coupon-type list uses this same layout but shows a duration description; here the
		// date line is built from the start and end dates through coupon_date_used.
		useDate.setText(String.format(context.getResources().getString(R.string.coupon_date_used), entity.getStartdate(),entity.getEnddate()));
		
		CheckBox checkBox=ViewHolderUtils.get(convertView, R.id.coupon_chbox_choose);
		// Both branches set the box so a recycled row drops the previous coupon's tick.
		if(entity.isCheckStates()){
			checkBox.setChecked(true);
		}else {
			checkBox.setChecked(false);
		}
		
		// Multiples of 3 are green, other even positions blue, odd ones red: position 4 gives
		// blue, 5 red and 6 green.
		if(position%3==0){
			leftColre.setBackground(context.getResources().getDrawable(R.drawable.coupons_template_front_green));
		}else {
			if(position%2==0){
				leftColre.setBackground(context.getResources().getDrawable(R.drawable.coupons_template_front_blue));
			}else {
				leftColre.setBackground(context.getResources().getDrawable(R.drawable.coupons_template_front_red));
			}
		}
		
	}
	
}
