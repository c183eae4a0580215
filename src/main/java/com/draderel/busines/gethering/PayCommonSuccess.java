/*
 * Shows the result of a completed checkout that has no member attached. The serialized
 * CompleteConsumeEntity in the "intent_bundle" extra supplies the operate time and bill number
 * shown on screen. One text action goes back to CalculatorAct for the next payment, and another
 * opens AddMemerAct. The topbar's right action and the hardware back key both return to MainAct
 * through backMainAct.
 */
package com.draderel.busines.gethering;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.gethering.bean.CompleteConsumeEntity;
import com.draderel.busines.mainact.MainAct;
import com.draderel.busines.memberModule.AddMemerAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.view.Topbar;

public class PayCommonSuccess extends BaseActivity implements View.OnClickListener{
	private TextView  timeText,orderText,continueText,addmemberText,pointText;
	private Bundle bundle;
	/**
	 * Sent as the "Tag" string extra when addMember opens AddMemerAct.
	 */
	private String Tag = "PayCommonSuccess";
	private CompleteConsumeEntity completeConsumeEntity;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_common_paysuccess;
	}

	@Override
	protected void findViews() {
		timeText = (TextView) findViewById(R.id.paysuccess_text_commont_time);
		orderText = (TextView) findViewById(R.id.paysuccess_text_common_order);
		continueText = (TextView) findViewById(R.id.paysuccess_text_common_continue);
		addmemberText = (TextView) findViewById(R.id.paysuccess_text_commont_addmember);		
	}

	@Override
	protected void initGetData() {
		// completeConsumeEntity stays null when this extra is missing, and init dereferences it,
		// so the launching screen must pass the bundle with that entry.
		bundle = getIntent().getBundleExtra("intent_bundle");
		if (bundle!=null) {
			completeConsumeEntity = (CompleteConsumeEntity) bundle.getSerializable("CompleteConsumeEntity");
		}
	}

	@Override
	protected void init() {
		topbar.setTitle("结果详情","完成");
		topbar.setLeftvisibility(false);
		timeText.setText(completeConsumeEntity.getOperatetime());
		orderText.setText(completeConsumeEntity.getBillnumber());
	}

	@Override
	protected void widgetListener() {
		continueText.setOnClickListener(this);
		addmemberText.setOnClickListener(this);
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			
			@Override
			public void onrightClick() {
				backMainAct(PayCommonSuccess.this, MainAct.class);
			}
			
			@Override
			public void onleftClick() {
				finish();
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Only the key-down of back redirects to MainAct. The event is still passed to the
		// superclass afterwards, so the default back handling runs as well.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			backMainAct(this,MainAct.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	 
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.paysuccess_text_common_continue:
				continueCheckout();
				break;
			case R.id.paysuccess_text_commont_addmember:
				addMember();
				break;

			default:
				break;
			}
	}

	/**
	 * 继续收银
	 */
	private void continueCheckout(){
		Intent intent = new Intent();
		intent.setClass(this, CalculatorAct.class);
		// CLEAR_TOP reuses a CalculatorAct already in the task and closes the activities above it,
		// instead of stacking a new calculator.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	/**
	 * 新增会员
	 */
	private void addMember(){
		Bundle bundle = new Bundle();
		bundle.putString("Tag", Tag);
		switchToActivity(this,AddMemerAct.class,bundle);
	}
}
