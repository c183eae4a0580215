/*
 * Shows the result of a coupon send: the member count, send info and time from a SendSuccessBean
 * in the launching bundle. The bundle's Tag names the screen that opened this one. backAct, run
 * from the top bar's right button or the back key, uses it to decide whether to return RESULT_OK
 * to a member screen or go to the main screen.
 */
package com.draderel.busines.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.bean.SendSuccessBean;
import com.draderel.busines.mainact.MainAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.view.Topbar;

/**
 * 发券成功
 * 
 */
public class CouponSendSuccessAct extends BaseActivity {

	private Bundle bundle;
	private SendSuccessBean successBean;
	private TextView numpeopleText;
	private TextView infoText;
	private TextView timeText;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_coupon_sendsuccess;
	}

	@Override
	protected void findViews() {
		numpeopleText = (TextView) findViewById(R.id.sendcouponsuccess_text_peonple);
		infoText = (TextView) findViewById(R.id.sendcouponsuccess_text_counpon);
		timeText = (TextView) findViewById(R.id.sendcouponsuccess_text_time);
	}

	@Override
	protected void initGetData() {
		bundle = getIntent().getBundleExtra("intent_bundle");
		if (bundle != null) {
			successBean = (SendSuccessBean) bundle.getSerializable("SendSuccessBean");
			// fromActivity is the inherited field that backAct checks to decide where to go.
			fromActivity = bundle.getString("Tag");
		}
	}

	@Override
	protected void init() {
		topbar.setTitle("结果详情", "完成");
		topbar.setvisibility(false, true);
		numpeopleText.setText(successBean.getMembercount() + "人");
		infoText.setText(successBean.getSendinfo());
		timeText.setText(successBean.getOperatetime());
	}

	@Override
	protected void widgetListener() {
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {
				backAct();

			}

			// The left button does nothing, so leaving goes through the right button or the back
			// key.
			@Override
			public void onleftClick() {
			}
		});
	}

	private void backAct() {
		// Member screens get RESULT_OK with this activity's own intent, and this one finishes.
		// After a payment flow the user goes to MainAct instead. Any other tag does nothing here.
		if (fromActivity.equals("MemberDetial")||fromActivity.equals("CouponMemberList")) {
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();
		} else if (fromActivity.equals("PayMeberSuccess")) {
			backMainAct(this, MainAct.class);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of back triggers backAct, and the event is still passed on to the
		// default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backAct();
		}
		return super.onKeyDown(keyCode, event);
	}

}
