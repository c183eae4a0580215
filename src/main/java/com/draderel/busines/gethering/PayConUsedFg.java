/*
 * Lets the user pick coupons to apply to a payment. Each tap toggles a coupon's check state, adds
 * or removes a matching PayParams in payParamList, and adjusts the running total shown in
 * moneyText. Confirming serializes payParamList to JSON and returns it in the host intent under
 * "PayParams" with result code 2, then finishes the activity.
 */
package com.draderel.busines.gethering;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.gethering.bean.PayParams;
import com.draderel.commonmodule.adapter.PayConuponAdapter;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.fragment.BaseFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 可用优惠劵列表
 *
 */
@SuppressLint("ValidFragment")
public class PayConUsedFg extends BaseFragment implements AdapterView.OnItemClickListener{
	private List<CouponEntity> list;
	private ListView listView;
	private PayConuponAdapter adapter;
	private TextView moneyText, confirmText;
	/**
	 * Sum of couponvalue over the selected coupons. For example, picking coupons of 5 and 10 gives
	 * 15, and deselecting the 5 leaves 10.
	 */
	private BigDecimal moneyDecimal = BigDecimal.ZERO;
	private PayParams params;
	private List<PayParams> payParamList;

	public PayConUsedFg(List<CouponEntity> mList) {
		this.list = mList;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pay_conuponlist,
				container, false);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		payParamList = new ArrayList<PayParams>();
		listView = (ListView) mActivity.findViewById(R.id.pay_coupon_list);
		adapter = new PayConuponAdapter(mActivity, list);
		listView.setAdapter(adapter);

		moneyText = (TextView) mActivity.findViewById(R.id.paycoupon_text_money);
		confirmText = (TextView) mActivity.findViewById(R.id.paycoupon_text_confrim);
		confirmText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				usedCoupon();
			}
		});
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * 使用优惠劵..赋值到主界面
	 */
	public void usedCoupon() {
		// The activity's own incoming intent is reused as the result data, so its existing extras
		// also go back to the caller.
		Intent intent = mActivity.getIntent();
		String payparmsStr = JsonParse.toJsonString(payParamList);
		intent.putExtra("PayParams", payparmsStr);
		mActivity.setResult(2, intent);
		mActivity.finish();
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The loop only reaches the entry at position, so it acts on list.get(position) alone.
		int len = list.size();
		for (int i = 0; i < len; i++) {
			if (i==position) {
				CouponEntity entity = list.get(i);
				if (entity.isCheckStates()) {
					moneyDecimal = moneyDecimal.subtract(entity.getCouponvalue());
					for (PayParams payParams : payParamList) {
						//删除优惠劵参数
						if (payParams.getCouponSendNoteGuid().equals(entity.getCouponsendnoteguid())) {
							// Breaking right after the removal stops the for-each before its
							// iterator can touch the modified list and throw
							// ConcurrentModificationException.
							payParamList.remove(payParams);
							break;
						}
					}
				}else {
					payListAdd(entity);
				}
				// entity is this same element, so the branch above acted on the state from before
				// the toggle.
				list.get(i).setCheckStates(!entity.isCheckStates());//取反操作
				break;
			}
		}
		adapter.notifyDataSetChanged();
		moneyText.setText("￥"+moneyDecimal);
		
	}
	
	/**
	 * 优惠劵添加
	 */
	private void payListAdd(CouponEntity entity) {
		// params keeps only the newest entry. payParamList holds all of them, each with a used
		// count of one.
		params = new PayParams();
		params.setCouponSendNoteGuid(entity.getCouponsendnoteguid());
		params.setCouponGuid(entity.getGuid());
		params.setCouponValue(entity.getCouponvalue());
		params.setUsedCount(1);
		payParamList.add(params);
		moneyDecimal = moneyDecimal.add(entity.getCouponvalue());
	}

	public void onUpdateView(List<CouponEntity> cList) {
		if (list.size() > 0) {
			list.clear();
		}
		for (int i = 0; i < cList.size(); i++) {
			list.add(cList.get(i));
		}
		// Checked coupons are appended to payParamList and added to moneyDecimal on top of what
		// those already hold. This needs initData to have run, and the non-null adapter shows that
		// it has.
		if (adapter != null) {
			for (CouponEntity couponEntity : list) {
				if (couponEntity.isCheckStates()) {
					payListAdd(couponEntity);
				}
			}
			moneyText.setText("￥"+moneyDecimal);
			adapter.notifyDataSetChanged();
		}
	}

	

	


}
