/*
 * Message-center screen: it shows its layout, keeps a reference to one linear layout, titles the
 * top bar 消息中心 with an 编辑 action whose handler is empty, and closes itself when the left top-bar
 * button is tapped.
 */
package com.draderel.busines.setting;

import android.widget.LinearLayout;

import com.example.dianjia.R;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.view.Topbar;

public class InfomationAct extends BaseActivity {
	private LinearLayout messageLine;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_infomation;
	}

	@Override
	protected void findViews() {
		messageLine = (LinearLayout) findViewById(R.id.infomation_not);
		
	}

	@Override
	protected void initGetData() {
		
	}

	@Override
	protected void init() {
		topbar.setTitle("消息中心", "编辑");
	}

	@Override
	protected void widgetListener() {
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

}
