/*
 * Lets the user pick a member during payment. Tapping a row returns that member's guid to the
 * caller as "MemberGuid" and closes the screen. The add button opens the add-member screen; when
 * it returns OK, its result intent is passed back unchanged and this screen closes.
 */
package com.draderel.busines.memberModule.baseMember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.AddMemerAct;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.view.Topbar;

/**
 * 支付的时候用的会员选择的界面
 */
public class PaymentMemberList extends BaseMember implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private MemberEntity mEntity;

	private String Tag = "PaymentMemberList";
	private final int SCANMEMBER = 1;

	@Override
	protected void initMember() {
		topbar.setTitle("会员", "添加会员");
	}

	@Override
	protected void initGetData() {

	}

	@Override
	protected void widgetListener() {
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {
				Bundle bundle = new Bundle();
				bundle.putString("Tag", Tag);
				// The no-member notice is hidden before the add screen opens; this screen does not
				// show it again after a cancel.
				if (notmemberLine.getVisibility()==View.VISIBLE) {
					notmemberLine.setVisibility(View.GONE);
				}
				switchToActivityForResult(PaymentMemberList.this, AddMemerAct.class, bundle, SCANMEMBER);
			}

			@Override
			public void onleftClick() {
				finish();
			}
		});
		lvContact.setOnItemClickListener(this);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANMEMBER:
			if (resultCode == RESULT_OK) {
				WelcomeAct.myLog("------------>>> 扫码结束");
				// 拿到传递过来的数据 ---保存结果标志 返回数据---而后finish()本界面
				setResult(RESULT_OK, data);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are ignored, and position 4 returns adapter item 2. The screen's own
		// starting intent is reused as the result, so its extras go back along with "MemberGuid".
		if (position>=2) {
			Intent i = getIntent();
			// 得到listbean的数据
			mEntity = (MemberEntity) contactAdapter.getItem(position-2);
			// 保存结果标志 返回数据
			i.putExtra("MemberGuid", mEntity.getGuid());
			setResult(RESULT_OK, i);
			finish();
		}
	}
}
