/*
 * Payment-parameters menu: two rows open the WeChat and Alipay settings screens, and the left
 * top-bar button closes the menu. The activity acts as its own click listener, so both rows share
 * one onClick that chooses the target screen by view id.
 */
package com.draderel.busines.setting;

import android.view.View;
import android.widget.RelativeLayout;

import com.example.dianjia.R;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.view.Topbar;

public class PayParamsAct extends BaseActivity implements View.OnClickListener{
	@SuppressWarnings("unused")
	private String Tag ="PayParamsAct";
	private RelativeLayout weachatPay,alipay;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_payparams;
	}

	@Override
	protected void findViews() {
		weachatPay = (RelativeLayout) findViewById(R.id.payparams_rela_weachat);
		alipay = (RelativeLayout) findViewById(R.id.payparams_rela_alipay);
	}

	@Override
	protected void initGetData() {
		
	}

	@Override
	protected void init() {
		topbar.setTitle("支付参数", "");
	}

	@Override
	protected void widgetListener() {
		weachatPay.setOnClickListener(this);
		alipay.setOnClickListener(this);
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			
			@Override
			public void onrightClick() {
				
			}
			
			@Override
			public void onleftClick() {
				finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two rows are ignored; the right top-bar action has an empty title and
		// an empty handler.
		switch (v.getId()) {
		case R.id.payparams_rela_weachat:
			switchToActivity(this, SetWeachatAct.class);
			break;
		case R.id.payparams_rela_alipay:
			switchToActivity(this, SetAlipayAct.class);
			break;
		default:
			break;
		}
	}

}
