/*
 * Edits a free-text remark and hands it back to the screen that opened this one. The starting text
 * and an origin tag come from the "intent_bundle" extra, and the tag chooses the title. A text
 * watcher keeps a counter of characters left out of MaxLen. Both the topbar back button and the
 * hardware back key go through checkLength, which either warns and stays open or returns the text
 * with RESULT_OK.
 */
package com.draderel.busines.memberModule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.view.Topbar;

public class RemarksAct extends BaseActivity {
	
	private EditText remarkEdit;
	private TextView lengthText;
	private String remarkText = "";
	/**
	 * The watcher only reports, it does not truncate, so 105 characters shows -5 and checkLength
	 * refuses to close.
	 */
	private int MaxLen = 100;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_remarks;
	}

	@Override
	protected void findViews() {
		remarkEdit = (EditText) findViewById(R.id.remark_edit);
		lengthText = (TextView) findViewById(R.id.remark_text_length);

	}

	@Override
	protected void initGetData() {
		Bundle bundle = getIntent().getBundleExtra("intent_bundle");
		if (bundle != null){
			// fromActivity is only read in init to choose the title; a missing tag gives the
			// default title.
			fromActivity = bundle.getString("Tag");
			remarkText = bundle.getString("remark");
			WelcomeAct.myLog("----->>  remarkText" +remarkText);
			remarkEdit.setText(remarkText);
		}

	}

	@Override
	protected void init() {
        if (fromActivity != null && fromActivity.equals("CouponAddEditAct")) {
            topbar.setTitle("使用说明", "");
        }else {
            topbar.setTitle("备注", "");
        }
		//显示剩余字符
		lengthText.setText(String.valueOf((MaxLen - remarkEdit.getText().length())));

	}

	@Override
	protected void widgetListener() {
		remarkEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = remarkEdit.getText().length();
				lengthText.setText(String.valueOf((MaxLen - len)) );
				WelcomeAct.myLog("---------------->>> onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				//在编辑框的内容改变以前调用方法,s修改之前的内容
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 在编辑框内容改变后的最后调用,修改后的内容
				WelcomeAct.myLog("---------------->>> afterchange");
				
			}
		});
		
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			
			@Override
			public void onrightClick() {
				
			}
			
			@Override
			public void onleftClick() {
				checkLength();
				
			}
		});
	}

	private void checkLength() {
		remarkText = remarkEdit.getText().toString();
		// Text over the limit keeps the screen open with a warning and sets no result.
		if (remarkText.length() > MaxLen) {
			ShowToast("输入备注过长");
		}else {
            // The launching intent is reused as the result, so its other extras go back too; the
            // caller reads the text from "remark".
            Intent intent = getIntent();
            intent.putExtra("remark", remarkText);
            setResult(RESULT_OK, intent);
			finish();
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			checkLength();			
			// checkLength closes the screen or keeps it open; the key itself does not.
			return true;
		}		
		return super.onKeyDown(keyCode, event);
	}

}
