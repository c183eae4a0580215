/*
 * Shows the result of a checkout made by a member. The bundle carries the CompleteConsumeEntity,
 * whose time, points and bill number are displayed. It also carries the MemberEntity, which is
 * passed on unchanged when the coupon action opens CoupontAllTypeAct. The continue action returns
 * to CalculatorAct. The topbar's right action and the hardware back key both go to MainAct through
 * the overridden backMainAct, which starts its target with CLEAR_TOP.
 */
package com.draderel.busines.gethering;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.CoupontAllTypeAct;
import com.draderel.busines.gethering.bean.CompleteConsumeEntity;
import com.draderel.busines.mainact.MainAct;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.view.Topbar;

public class PayMeberSuccess extends BaseActivity implements View.OnClickListener{
	private TextView  timeText,orderText,continueText,couponText,pointText;
	private Bundle bundle;
	private String Tag = "PayMeberSuccess";
	private CompleteConsumeEntity completeConsumeEntity;
	private MemberEntity memberEntity;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_member_paysuccess;
	}

	@Override
	protected void findViews() {
		timeText = (TextView) findViewById(R.id.paysuccess_text_time);
		orderText = (TextView) findViewById(R.id.paysuccess_text_order);
		pointText = (TextView) findViewById(R.id.paysuccess_text_point);
		continueText = (TextView) findViewById(R.id.paysuccess_text_continue);
		couponText = (TextView) findViewById(R.id.paysuccess_text_conupon);
	}

	@Override
	protected void initGetData() {
		// Both entries stay null without the bundle. init dereferences completeConsumeEntity, so
		// the launching screen must supply it.
		bundle = getIntent().getBundleExtra("intent_bundle");
		if (bundle!=null) {
			completeConsumeEntity = (CompleteConsumeEntity) bundle.getSerializable("CompleteConsumeEntity");
			memberEntity = (MemberEntity) bundle.getSerializable("MemberEntity");
		}
	}

	@Override
	protected void init() {
	    topbar.setTitle("结果详情","完成");
		topbar.setLeftvisibility(false);
		timeText.setText(completeConsumeEntity.getOperatetime());
		pointText.setText(completeConsumeEntity.getPoint());
		orderText.setText(completeConsumeEntity.getBillnumber());
	}

	@Override
	protected void widgetListener() {
		continueText.setOnClickListener(this);
		couponText.setOnClickListener(this);
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			@Override
			public void onrightClick() {
				backMainAct(PayMeberSuccess.this, MainAct.class);
			}
			
			@Override
			public void onleftClick() {
				finish();
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The key-down still reaches the superclass after the redirect, so the default back
		// handling runs too.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			backMainAct(this,MainAct.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paysuccess_text_continue:
			continueCheckout();
			break;
		case R.id.paysuccess_text_conupon:
			sendCoupon();
			break;
	
		default:
			break;
		}
	}
	
    /**
     * 给会员发送优惠劵
     */
	private void sendCoupon(){
		// This replaces the bundle field, which no longer holds the incoming bundle afterwards.
		// The entities were already read from it in initGetData.
		bundle = new Bundle();
		bundle.putSerializable("MemberEntity", memberEntity);
		bundle.putString("Tag", Tag);
		switchToActivity(this,CoupontAllTypeAct.class,bundle);
	}
	
	/**
	 * 继续收银
	 */
	private void continueCheckout(){
		Intent intent = new Intent();
		intent.setClass(this, CalculatorAct.class);
		// A CalculatorAct already in the task is reused, and the activities above it are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Starts cls with CLEAR_TOP and does nothing else. An existing MainAct in the task comes
	 * forward, and everything above it is closed.
	 */
	@Override
	protected void backMainAct(Context context, Class<?> cls) {
		Intent intent=new Intent();
		intent.setClass(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	
}
