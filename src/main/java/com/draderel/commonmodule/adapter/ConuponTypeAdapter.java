/*
 * Shows the coupons held in one CouponAtypeBean as fragment_memcoupon_item rows. Each row has the
 * coupon value, the minimum-spend text, the duration description and a checkbox that follows the
 * coupon's check state. Count and items come from atypeBean.getEntities() on every call. getView
 * hands the row to init, which applies the bean's show flag to the checkbox area and picks a
 * colour strip from the row position.
 */
package com.draderel.commonmodule.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.bean.CouponAtypeBean;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.commonmodule.holder.ViewHolderUtils;

/** 
 * 优惠券类型adapter
 */
@SuppressLint("NewApi")
public class ConuponTypeAdapter extends BaseAdapter {
	
	/**
	 * Source of both the entity list and the show flag; neither is cached, so changes to the bean
	 * show up on the next bind.
	 */
	private CouponAtypeBean atypeBean;
	private Context context;
	private LayoutInflater inflater;
	
	public ConuponTypeAdapter(Context context,CouponAtypeBean couponBean){
		WelcomeAct.myLog(" bean ------??? come in");
		this.context=context;
		atypeBean=couponBean;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return atypeBean.getEntities().size();
	}

	@Override
	public Object getItem(int position) {
		return atypeBean.getEntities().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a null convertView is inflated, and recycled rows keep whatever an earlier bind
		// set, so the checkbox and visibility are written explicitly below.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.fragment_memcoupon_item, null);
		}
		CouponEntity bean=atypeBean.getEntities().get(position);
		LinearLayout frontColor=ViewHolderUtils.get(convertView, R.id.linera_front_color);
		LinearLayout couponLinearLayout=ViewHolderUtils.get(convertView,R.id.coupon_liner_chbox);
		init(couponLinearLayout, frontColor,position);
		TextView cMoney=ViewHolderUtils.get(convertView, R.id.coupon_text_money_c);
		TextView useeMoney=ViewHolderUtils.get(convertView, R.id.coupon_text_canusedmoney);
		TextView dateCouTextView=ViewHolderUtils.get(convertView, R.id.coupon_text_dateused);
		// Couponvalue must be non-null because toString is called on it directly; the consume_used
		// format string is filled with the minimum consume value.
		cMoney.setText(bean.getCouponvalue().toString());
		useeMoney.setText(String.format(context.getResources().getString(R.string.consume_used), bean.getMinconsumevalue()));
		dateCouTextView.setText(bean.getDurationdesc());
		
		CheckBox cbox=ViewHolderUtils.get(convertView, R.id.coupon_chbox_choose);
		Log.d("---->>> checkstats", bean.isCheckStates()+"  "+position);
		// The checked state is written on both branches so a recycled row never keeps the previous
		// coupon's tick.
		if(bean.isCheckStates()){
			cbox.setChecked(true);
		}else{
			cbox.setChecked(false);
		}
		return convertView;
	}

	private void init(LinearLayout couponLinearLayout,LinearLayout frontColor,int position){
		
		// One flag for the whole bean, so the checkbox area is shown or hidden for every row at
		// once.
		if(atypeBean.isShow()){
			couponLinearLayout.setVisibility(View.VISIBLE);
		}else{
			couponLinearLayout.setVisibility(View.GONE);
		}
		
		WelcomeAct.myLog(" position ------------>>> "+position);
		
		// Multiples of 3 get green, other even positions blue and the rest red, so positions 0 to
		// 5 give green, red, blue, green, blue, red.
		if(position%3==0){
			frontColor.setBackground(context.getResources().getDrawable(R.drawable.coupons_template_front_green));
		}else {
			if(position%2==0){
			frontColor.setBackground(context.getResources().getDrawable(R.drawable.coupons_template_front_blue));
			}else {
			frontColor.setBackground(context.getResources().getDrawable(R.drawable.coupons_template_front_red));
			}
		}
		
	}
	
}
