/*
 * Fills fragment_detial_listitem rows from a list of ConsumeRecord. Each row shows the bill
 * number, operate time, real pay with a yuan sign, an optional tag line, a pay-type icon and a
 * revoked stamp. getView resets the icon, the tag visibility and the stamp visibility on each
 * call, so reused rows do not carry over those views from a previous record.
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
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.statistic.bean.ConsumeRecord;
import com.draderel.commonmodule.holder.ViewHolderUtils;

import java.util.List;

@SuppressLint("NewApi")
public class DetialFragmentAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Held by reference, so the rows reflect the caller's list as it is when each row is bound.
	 */
	private List<ConsumeRecord> list;
	
	public DetialFragmentAdapter(Context context,List<ConsumeRecord> mlist){
		this.context=context;
		list=mlist;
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

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is read before any inflation, and the position must lie within the list size
		// or get throws.
		ConsumeRecord bean=list.get(position);
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.fragment_detial_listitem, null);
		}
		ImageView mImageView=ViewHolderUtils.get(convertView, R.id.detialitem_imag_paytype);
		TextView orderTextView=ViewHolderUtils.get(convertView, R.id.detialitem_text_order);
		TextView dateTextView=ViewHolderUtils.get(convertView, R.id.detialitem_text_date);
		TextView payTextView=ViewHolderUtils.get(convertView, R.id.detialitem_text_money);
		TextView tagTextView=ViewHolderUtils.get(convertView, R.id.detialitem_text_tag);
		ImageView statiusImage=ViewHolderUtils.get(convertView, R.id.detialitem_imag_status);
		// Paytype is compared as a string and must not be null. Only "-1", "5" and "6" set an
		// icon; any other clears the one a recycled row may still show.
		if(bean.getPaytype().equals("-1")){//现金
			mImageView.setBackground(context.getResources().getDrawable(R.drawable.accounts_btn_cash));
		}else if(bean.getPaytype().equals("5")){//微信
			mImageView.setBackground(context.getResources().getDrawable(R.drawable.accounts_btn_wechat));
		}else if(bean.getPaytype().equals("6")){//支付宝
			mImageView.setBackground(context.getResources().getDrawable(R.drawable.accounts_btn_alipay));
		}else {
			mImageView.setBackground(null);
		}
		// Null is checked before equals, so a missing tag hides the view instead of throwing; an
		// empty tag hides it too.
		if(bean.getTags()==null){
			tagTextView.setVisibility(View.GONE);
		}else {
			if(bean.getTags().equals("")){
				tagTextView.setVisibility(View.GONE);
			}else {
				tagTextView.setVisibility(View.VISIBLE);
				tagTextView.setText(bean.getTags());
			}
		}
		orderTextView.setText(bean.getBillnumber());
		dateTextView.setText(bean.getOperatetime());
		// A real pay of 12.5 shows as ￥12.5; the value is concatenated as it is, with no decimal
		// formatting.
		payTextView.setText("￥"+bean.getRealpay());
		tagTextView.setText(bean.getTags());
		// Isundo must be non-null and is matched against the exact string "true"; "TRUE" or any
		// other value hides the stamp.
		if(bean.getIsundo().equals("true")){//是否撤销
			statiusImage.setVisibility(View.VISIBLE);
		}else {
			statiusImage.setVisibility(View.GONE);
		}
		return convertView;
	}

}
