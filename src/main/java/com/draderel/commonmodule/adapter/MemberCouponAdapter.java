/*
 * Shows a list of a member's coupons as fragment_member_conupon_item rows. getView inflates a row
 * only when none is recycled, then hands it to initView. initView fills the coupon value, the
 * minimum spend, the validity dates, a status stamp and a colour strip chosen by position. It sets
 * every background on each call, including null for coupons with no stamp, so reused rows never
 * keep an earlier coupon's stamp.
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

/** 
 * 查看会员优惠券适配器
 */
public class MemberCouponAdapter extends BaseAdapter{
	
	private List<CouponEntity> list;
	private Context context;

	/**
	 * Takes the list first and the context second; the list is kept by reference, not copied.
	 */
	public MemberCouponAdapter(List<CouponEntity> mList,Context context){
		this.list=mList;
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
		// Position must lie within the list size or get throws.
		CouponEntity bean=list.get(position);
		TextView coupon_money=ViewHolderUtils.get(convertView, R.id.coupon_text_money);
		TextView canUsedMoney=ViewHolderUtils.get(convertView, R.id.coupon_text_canusedmoney);
		TextView dateUsed=ViewHolderUtils.get(convertView, R.id.coupon_text_dateused);
		ImageView statusImage=ViewHolderUtils.get(convertView, R.id.coupon_image_info);//使用状态 已使用，已过期
//		优惠券状态，1-已使用，2-已过期
		coupon_money.setText(bean.getCouponvalue().toString());//优惠券金额
		canUsedMoney.setText(String.format(context.getResources().getString(R.string.consume_used), bean.getMinconsumevalue()));
		// Start date and end date fill the coupon_date_used placeholders in that order.
		dateUsed.setText(String.format(context.getResources().getString(R.string.coupon_date_used), bean.getStartdate(),bean.getEnddate()));
		// Status 1 gets the used stamp and 2 the overdue stamp. Other values get no stamp.
		if (bean.getCouponstatus()==1) {
			statusImage.setBackground(context.getResources().getDrawable(R.drawable.coupons_used));
		}else if (bean.getCouponstatus()==2) {
			statusImage.setBackground(context.getResources().getDrawable(R.drawable.coupons_overdue));
		}else {
			statusImage.setBackground(null);
		}
		LinearLayout frontColor=ViewHolderUtils.get(convertView, R.id.coupon_line_color);//前面的颜色红色，蓝色，绿色
		// Multiples of 3 are green, other even positions blue, the rest red: positions 6, 7 and 8
		// give green, red and blue.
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
