/*
 * Lets the user pick which members receive a coupon. The coupon and the number to send come from
 * the starting intent's bundle. Single taps and select-all both set check flags on the members,
 * and counntMember is kept equal to the number of checked members. Sending posts the checked guids
 * to Ecoupon/SendCoupon and opens the success screen. When that screen returns OK, its data is
 * handed back to this screen's caller and this screen closes.
 */
package com.draderel.busines.memberModule.baseMember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.CouponSendSuccessAct;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.coupon.bean.SendSuccessBean;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.busines.memberModule.bean.SendCouponBean;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.view.Topbar;

/**
 * 选择优惠券收券人的会员列表
 */
public class CouponMemberList extends BaseMember implements AdapterView.OnItemClickListener{
	private CouponEntity couponEntity;
	private int couponNum;
	/**
	 * Reused on every send and cleared before the guids are appended.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	private SendCouponBean sendCouponBean;
	private String Tag = "CouponMemberList";
	
	/**
	 * Request code for the success screen.
	 */
	private final int SENDCOUPONSUCCESS = 3;
	@Override
	protected void initMember() {
		topbar.setTitle("选择收券人", "全选");
	}
	
	/**
	 * True while every member is selected and the top-right button reads "取消全选".
	 */
	private boolean ischoose = false;
	
	@Override
	protected void initGetData() {
		//如果是true 就显示多选按钮
		showcheck = true;
		// The starting intent must carry "intent_bundle" holding "CouponEntity" and "Num".
		bundle = getIntent().getBundleExtra("intent_bundle");

		couponEntity = (CouponEntity) bundle.getSerializable("CouponEntity");
		couponNum = bundle.getInt("Num");

		// The chosen-count label starts at zero.
		sendNumText.setText(String.format(getResources().getString(R.string.member_num_choose, 0)));
		// 底部的成员总人数-- 已选定 人数
		sendcouponLin.setVisibility(View.VISIBLE);
	}
	/**
	 * Number of checked members; compared with the list size to switch the top-bar label.
	 */
	private int counntMember = 0;

	// 注册监听
	@Override
	protected void widgetListener() {
		lvContact.setOnItemClickListener(this);
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {
				// The flag is passed before it is flipped: false checks everyone and true clears
				// everyone. The label then follows the new state.
				chooseAllMember(ischoose);
				ischoose = !ischoose;
				if (ischoose) {
					topbar.setTitle("选择收券人", "取消全选");
				}else {
					topbar.setTitle("选择收券人", "全选");
				}
			}
			@Override
			public void onleftClick() {
				finish();
			}
		});

		sendText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否有选择用户 没有的话 出错误提示
				if (counntMember==0) {
					ShowToast("请选择要发送会员");
				}else {
					// 发送优惠券 Ecoupon/SendCoupon
					sendCoupon();
				}
			}
		});

	}

	/**
	 * 发送优惠券 Ecoupon/SendCoupon
	 */
	private void sendCoupon() {
		sendCouponBean = new SendCouponBean();
		sendCouponBean.setSendcount(couponNum);
		sendCouponBean.setCouponguid(couponEntity.getGuid());
		// Guids are joined with a trailing comma, so two checked members give "g1,g2,".
		stringBuilder.setLength(0);
		for (MemberEntity member : adapterBean.getList()) {
			if (member.isCheckStatus()) {
				stringBuilder.append(member.getGuid()+",");
			}
		}
		sendCouponBean.setMemberguids(stringBuilder.toString());
		String url = "Ecoupon/SendCoupon";
		String postJson = JsonParse.toJsonString(sendCouponBean);
		// A notice reading "发送中" is shown while posting. A successful response opens the success
		// screen with the returned SendSuccessBean. Otherwise the response's message is shown as a
		// toast. onFailure does nothing here.
		OkHttpClientManager.getInstance().postAsync(url, postJson, new MyResultCallback<JsonMessage<SendSuccessBean>>() {
			@Override
			public void onSuccess(JsonMessage<SendSuccessBean> response) {
				if (response.isSuccess()) {
					SendSuccessBean sendSuccessBean = response.getData();
					bundle = new Bundle();
					bundle.putSerializable("SendSuccessBean", sendSuccessBean);
					bundle.putString("Tag", Tag);
					switchToActivityForResult(CouponMemberList.this, CouponSendSuccessAct.class, bundle, SENDCOUPONSUCCESS);
				}else {
					ShowToast(response.getMessage());
				}

			}

			@Override
			public void onFailure(JsonMessage<SendSuccessBean> response) {

			}
		}, new AsyncNoticeBean(true, "发送中", context), Tag);
	}

	/**
	 * 选择全部 用户
	 * 
	 * @param ischoose 为false时全选，否则取消全选
	 */
	private void chooseAllMember(boolean ischoose) {
		if (!ischoose) {
			for (MemberEntity member : adapterBean.getList()) {
				member.setCheckStatus(true);
			}
			// The counter is set to the list size so that later single taps count down from full.
			counntMember = adapterBean.getList().size();
			// 底部的成员总人数-- 已选定 人数
			sendNumText.setText(String.format(getResources().getString(R.string.member_num_choose, counntMember)));
		}else {
			for (MemberEntity member : adapterBean.getList()) {
				member.setCheckStatus(false);
				counntMember = 0; 
				// 底部的成员总人数-- 已选定 人数
				sendNumText.setText(String.format(getResources().getString(R.string.member_num_choose, counntMember)));
			}
		}
		
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * listView 点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only index position minus 2 matches. For positions 0 and 1, or past the end, nothing
		// toggles, but the label is still refreshed.
		int length = adapterBean.getList().size();
		for (int i = 0; i < length; i++) {
			if (i==(position-2)) {
				MemberEntity memberEntity = adapterBean.getList().get(i);
				// The counter moves before the flag flips. With 3 members and 2 checked, tapping
				// the third gives 3 == 3, and the button switches to "取消全选".
				if (!memberEntity.isCheckStatus()) {
					counntMember++;
				// 全选状态
					if (counntMember==length) {
						topbar.setTitle("选择收券人", "取消全选");
						ischoose = !ischoose;
					}
				}else {
					// Unchecking any member while all are selected returns the button to "全选".
					counntMember--;
					if (ischoose) {
						topbar.setTitle("选择收券人", "全选");
						ischoose = !ischoose;
					}
				}
				adapterBean.getList().get(i).setCheckStatus(!memberEntity.isCheckStatus());
				break;
			}
		}
		contactAdapter.notifyDataSetChanged();
		sendNumText.setText(String.format(getResources().getString(R.string.member_num_choose, counntMember)));

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SENDCOUPONSUCCESS:
			if (resultCode==RESULT_OK) {
				// 把返回的数据传回上一界面并关闭本界面
				setResult(RESULT_OK,data);
				finish();
			}
			break;

		default:
			break;
		}
	}

}
