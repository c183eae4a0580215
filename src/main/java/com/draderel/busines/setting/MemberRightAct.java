/*
 * Member-rights settings screen: on start it fetches the saved settings and fills two numeric
 * fields, their two toggles and a free-text rights box. Saving validates the fields, copies them
 * into the shared rightEntity and posts it back as JSON, closing the screen only when the server
 * reports success. Each toggle gates its field, a switched-off field is forced to "0", and
 * validation rejects a zero value only in a field whose toggle is on. The preview action turns the
 * current inputs into a bulleted popup, and both Back and the left top-bar button ask whether to
 * save before leaving.
 */
package com.draderel.busines.setting;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.setting.bean.MemberRightEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.Topbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MemberRightAct extends BaseActivity {
	private String Tag="MemberRightAct";
	private EditText getPointEdit,getMoneyEdit;//消费积分 和 积分兑现
	private ToggleButton moneyBtn,pointBtn;
	/**
	 * Last text read by each numeric field's watcher; these are only read and written inside those
	 * watchers.
	 */
	private String getMoneyStr ="",getPointStr="";
	private TextView saveText,showRightText;
	/**
	 * Character budget for the rights box; the counter shows MAXLEN minus the current length, so
	 * 30 typed characters show 70. Nothing here blocks input past it.
	 */
	private int MAXLEN = 100;
	private EditText rightEdit;
	private TextView rightText;
	private StringBuilder rightBuilder = new StringBuilder();
	private PopupWindow popupWindow;
	private List<String> rightList = new ArrayList<String>();
	/**
	 * Starts empty and is replaced by the server's object on load; a save then sets three fields
	 * on it, so anything else the loaded object carries is posted back as it was.
	 */
	private MemberRightEntity rightEntity=new MemberRightEntity();
	@Override
	protected int getContentViewId() {
		return R.layout.activity_member_rights;
	}

	@Override
	protected void findViews() {
		getPointEdit = (EditText) findViewById(R.id.right_edit_getpoint);
		getMoneyEdit = (EditText) findViewById(R.id.right_edit_getmoney);
		moneyBtn = (ToggleButton) findViewById(R.id.right_btn_getpoint);
		pointBtn = (ToggleButton) findViewById(R.id.right_btn_getmoney);
		rightEdit = (EditText) findViewById(R.id.member_right_edit);
		rightText = (TextView) findViewById(R.id.memberRight_text_length);
		saveText = (TextView) findViewById(R.id.right_text_save);
		
	}

	@Override
	protected void initGetData() {
		
	}

	@Override
	protected void init() {
		topbar.setTitle("会员权益", "预览");
		loadRight();
	}
	/**
	 * Shared callback base for both requests: before the call it shows a progress dialog with the
	 * notice message when the notice asks for one, and onAfter dismisses that dialog.
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T> {
		@Override
		public void onBefore(Request request, AsyncNoticeBean asyncnoticebean) {
			super.onBefore(request, asyncnoticebean);	
			if (asyncnoticebean.isShow()) {
				showDialoge(asyncnoticebean.getMessage());
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}
	/**
	 * Checks run in order: the empty-field checks come first so the parsing below never sees "",
	 * then the amount is parsed as an int, then the toggle-versus-zero rules, then the 10000 cap.
	 */
	private void updateRight(){
		String action = "Settings/EditMemberRight";
		if (getPointEdit.getText().toString().equals("")) {
			ShowToast("赠送积分不能为空");
		}else if (getMoneyEdit.getText().toString().equals("")) {
			ShowToast("积分抵现金额不能为空");
		}else {
			rightEntity.setPointrate_point(new BigDecimal(getPointEdit.getText().toString()));
			try {
				// The amount is an int, so "12000" parses but is stopped by the cap below, while
				// "99999999999" overflows int and lands in this catch; both cases show the same
				// toast.
				rightEntity.setPointpayrate_money(Integer.valueOf(getMoneyEdit.getText().toString()));
			} catch (NumberFormatException e) {
				ShowToast("积分抵现比例过大");
				return;
			}
			if (pointBtn.isChecked()&&rightEntity.getPointpayrate_money()==0) {
				ShowToast("积分抵现开启时，抵现金额不能为0");
			}else if (moneyBtn.isChecked()&&rightEntity.getPointrate_point().compareTo(BigDecimal.ZERO)==0) {
				ShowToast("消费按钮开启时，赠送积分不能为0");
			}else {
				// Cap on the redemption amount: 9999 passes, 10000 is rejected with the toast
				// below.
				if (rightEntity.getPointpayrate_money()<10000) {
					// Splitting and rejoining on newlines drops trailing blank lines, because
					// split discards trailing empty strings: "a\nb\n\n" becomes "a\nb", and an
					// empty box gives "".
					String[] rights = rightEdit.getText().toString().split("\n");
					rightBuilder.setLength(0);
					for (int i = 0; i < rights.length; i++) {
						if (i==rights.length-1) {
							rightBuilder.append(rights[i]);
						}else {
							rightBuilder.append(rights[i]+"\n");
						}
						
					}
					rightEntity.setMemberright(rightBuilder.toString());
					String object =JsonParse.toJsonString(rightEntity);
					// Passing a notice bean created with true makes MyResultCallback show the
					// progress dialog while the post runs.
					OkHttpClientManager.getInstance().postAsync(action,object, new MyResultCallback<JsonMessage<String>>() {
						
						@Override
						public void onFailure(JsonMessage<String> jsonmessage) {
							
						}

						@Override
						public void onSuccess(JsonMessage<String> jsonmessage) {
							// The screen closes only when the server accepts the save; otherwise
							// the server's message is shown and the user stays to correct it.
							if (jsonmessage.isSuccess()) {
								finish();
							}else {
								ShowToast(jsonmessage.getMessage());
							}
						}
					}, new AsyncNoticeBean(true, "", context),Tag);
				}else {
					ShowToast("积分抵现比例过大");
				}
			}
		}
	}
	/**
	 * Called from init; a nonzero value in the response switches its toggle on, while a zero value
	 * leaves that toggle as it is.
	 */
	private void loadRight(){
		String action ="Settings/GetMemberRight";
		OkHttpClientManager.getInstance().getAsyn(action,new MyResultCallback<JsonMessage<MemberRightEntity>>(){

			@Override
			public void onFailure(JsonMessage<MemberRightEntity> jsonmessage) {
				
			}

			@Override
			public void onSuccess(JsonMessage<MemberRightEntity> jsonmessage) {
				if (jsonmessage.isSuccess()) {
					
					rightEntity = jsonmessage.getData();
					getMoneyEdit.setText(String.valueOf(rightEntity.getPointpayrate_money()));
					getPointEdit.setText(String.valueOf(rightEntity.getPointrate_point()));
					// compareTo is used rather than equals so that 0.00 counts as zero like 0,
					// since BigDecimal equals also compares scale.
					if (rightEntity.getPointrate_point().compareTo(BigDecimal.ZERO)!=0) {
						moneyBtn.setChecked(true);
					}
					if (rightEntity.getPointpayrate_money()!=0) {
						pointBtn.setChecked(true);
					}
					rightEdit.setText(rightEntity.getMemberright());
				}else {
					ShowToast(jsonmessage.getMessage());
				}
			}
			
		}, new AsyncNoticeBean(true, "", context),Tag);
	}

	/**
	 * Preview lines come in this order: the earn-points line if its toggle is on, the redeem line
	 * if its toggle is on, then one line per line of the rights box. The empty check is needed
	 * because splitting "" yields one empty element, which would add a blank bullet.
	 */
	private void getRightStr() {
		rightList.clear();
		if (moneyBtn.isChecked()) {
			rightList.add("消费1元可获得"+getPointEdit.getText().toString()+"积分");
		}
		if (pointBtn.isChecked()) {
			rightList.add("使用100积分可抵扣"+getMoneyEdit.getText().toString()+"元");
		}
		String rights [] = rightEdit.getText().toString().split("\n");
		if (!rightEdit.getText().toString().equals("")) {
			for (int i = 0; i < rights.length; i++) {
				rightList.add(rights[i]);
			}
		}
		initPopWindow();
	}


	/**
	 * Each call inflates a fresh view and replaces popupWindow with a new full-screen, focusable
	 * popup that prefixes every line with "· ".
	 */
	private void initPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_rightm_preview, null);
		showRightText = (TextView) view.findViewById(R.id.right_text_show);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < rightList.size(); i++) {
			builder.append("· "+rightList.get(i)+"\n");
		}
		showRightText.setText(builder.toString());
		popupWindow  = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable is what lets touches outside the popup dismiss it on older
		// Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.showAtLocation(getPointEdit, Gravity.CENTER, 0, 0);  
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						
					}
				});
		// Tapping anywhere on the preview closes it.
		view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						popupWindow.dismiss();
					}
				});
	}

	@Override
	protected void widgetListener() {
		saveText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateRight();
			}
		});
		rightEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Refreshes the remaining-character counter after every edit.
				rightText.setText(String.valueOf(MAXLEN-rightEdit.getText().length()));
			}
		});
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			
			@Override
			public void onrightClick() {
				// The right top-bar action (预览) opens the preview.
				getRightStr();
			}
			
			@Override
			public void onleftClick() {
				// The left top-bar button asks about saving instead of closing directly.
				showAlertDialoge();
			}
		});
		pointBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching a toggle off disables its field and resets it to "0", which still
				// satisfies the non-empty checks in updateRight and passes the zero rules because
				// the toggle is off.
				if (isChecked) {
					getMoneyEdit.setEnabled(true);
				}else {
					getMoneyEdit.setEnabled(false);
					getMoneyEdit.setText("0");
				}
			}
		});
		moneyBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					getPointEdit.setEnabled(true);
				}else {
					getPointEdit.setEnabled(false);
					getPointEdit.setText("0");
				}
			}
		});
		getPointEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Prefixes a leading dot with zero, so ".5" becomes "0.5"; setText runs this watcher
			// again, but the new text no longer starts with ".", so it stops after one extra pass.
			@Override
			public void afterTextChanged(Editable s) {
				getPointStr = getPointEdit.getText().toString();
				if(!getPointStr.equals("")){
					if (getPointStr.startsWith(".")) {
						getPointStr = "0"+getPointStr;
						getPointEdit.setText(getPointStr);
					}
				}
			}
		});
		getMoneyEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
											
			@Override
			public void afterTextChanged(Editable s) {
				// Same leading-dot rule as the points field, with each change also written to the
				// log.
				getMoneyStr = getMoneyEdit.getText().toString();
				WelcomeAct.myLog("---------->> getMoneyStr  = " + getMoneyStr);
				if(!getMoneyStr.equals("")){							
					if(getMoneyEdit.getText().toString().startsWith(".")){
						getMoneyStr = "0"+getMoneyStr;
						getMoneyEdit.setText(getMoneyStr);					
					}
				}
			}
		});
	}
	/**
	 * Save-on-leave dialog: saving goes through updateRight, which finishes only after the server
	 * accepts, so failed validation keeps the user on this screen; discarding finishes straight
	 * away.
	 */
	private void showAlertDialoge() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否保存本次设置？");
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				updateRight();
			}
		});
		builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Returns true to consume Back, so the default handler does not close the activity before the
	 * dialog is answered; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showAlertDialoge();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
