/*
 * Logs a user in by phone and password and opens MainAct on success. init pre-fills the last
 * cached account. onClick sends the login button to userLogin and opens the register and recovery
 * screens for a result, and onActivityResult copies back the phone number they return. userLogin
 * validates the input and posts a LoginEntity as JSON to User/CheckLogin. On success it clears
 * cached data if the account changed, saves the account and ticket to preferences, then leaves for
 * MainAct. MyResultCallback wraps each request with a progress dialog and a network-error toast.
 */
package com.draderel.busines.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.bean.LoginEntity;
import com.draderel.busines.mainact.MainAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.sortListview.ClearEditText;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginAct extends BaseActivity implements View.OnClickListener {
	private final static int REGISTER = 1;
	private final static int FORGETPA = 2;

	private ImageView imageView;

	private Button login;
	private TextView textRegister;
	private TextView textForgetP;
	private ClearEditText editPhone;
	private ClearEditText editPassword;
	private String loginticket;
	private String telephone;
	private String password;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void findViews() {
		imageView = (ImageView) findViewById(R.id.login_image_pic);
		login = (Button) findViewById(R.id.login_btn_login);
		textRegister = (TextView) findViewById(R.id.login_text_register);
		textForgetP = (TextView) findViewById(R.id.login_text_forgetP);

		editPhone = (ClearEditText) findViewById(R.id.login_edit_phone);
		editPassword = (ClearEditText) findViewById(R.id.login_edit_password);
	}

	@Override
	protected void initGetData() {
	}

	@Override
	protected void init() {
		// Reads the cached values, but only the account is shown, pre-filling the phone field when
		// it is non-empty.
		telephone = CacheUtils.getStringpreferenceValue(this, "account");
		password = CacheUtils.getStringpreferenceValue(this, "password");
		loginticket = CacheUtils.getStringpreferenceValue(this, "loginticket");
		if (telephone != null && telephone.length() > 0) {
			editPhone.setText(telephone);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			startActivity(new Intent(LoginAct.this, MainAct.class));
		};
	};

	@Override
	protected void widgetListener() {
		login.setOnClickListener(this);
		textRegister.setOnClickListener(this);
		textForgetP.setOnClickListener(this);
		editPhone.setOnClickListener(this);
		editPassword.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_text_register:
			// Register and password recovery are both opened for a result, and onActivityResult
			// takes the phone number they return.
			switchToActivityForResult(this, RegisterAct.class, new Bundle(),
					REGISTER);
			break;
		case R.id.login_text_forgetP:
			switchToActivityForResult(this, RetrievePasswordAct.class,
					new Bundle(), FORGETPA);
			break;
		case R.id.login_btn_login:
			userLogin();
			break;
		}

	}

	/**
	 * 用户登录请求
	 */
	public void userLogin() {

		// Input is trimmed before it is checked. The phone must pass Utils.checkPhone, and any
		// non-empty password is accepted here.
		telephone = editPhone.getText().toString().trim();
		password = editPassword.getText().toString().trim();
		if (!Utils.checkPhone(telephone)) {
			ShowToast("请输入正确的手机号码");
		} else if (password.length() == 0) {
			ShowToast("请输入密码");
		} else {
			final LoginEntity loginEntity = new LoginEntity();
			loginEntity.setAccount(telephone);
			loginEntity.setPassword(password);
			// useraccount is sent as a fixed value, and the same value is stored with the account
			// after login.
			loginEntity.setUseraccount("10000");
			loginEntity.setLoginticket("");
			// The phone number goes into the request path and also, through LoginEntity, into the
			// JSON body.
			String action = "User/CheckLogin/" + telephone;
			String objectStr = JsonParse.toJsonString(loginEntity);
			OkHttpClientManager.getInstance().postAsync(
					action,
					objectStr,
					new MyResultCallback<JsonMessage<String>>() {
						@Override
						public void onFailure(JsonMessage<String> response) {
							ShowToast(response.getMessage());
						}

						@Override
						public void onSuccess(JsonMessage<String> response) {
							// A delivered response can still report failure, and then only the
							// server message is shown.
							if (response.isSuccess()) {
								// 换了账号登录时清除上一个账号的缓存数据
								if (!loginEntity
										.getAccount()
										.equals(CacheUtils
												.getStringpreferenceValue(
														context, "account"))) {
									CacheUtils.removeAll(context);
									String sql = "Delete  from Memberlist";
									getDB().execSQL(sql);
									sql = "Delete  from Account";
									getDB().execSQL(sql);
									sql = "Delete  from Couponlist";
									getDB().execSQL(sql);
								}
								CacheUtils.setBoolean(LoginAct.this,
										WelcomeAct.KEY_FIRST_START, false);
								Map<String, String> loginMap = new HashMap<>();
								loginMap.put("account", loginEntity.getAccount());
								loginMap.put("useraccount",
										loginEntity.getUseraccount());
								// 不保存明文密码（清掉旧的），自动登录凭 loginticket
								loginMap.put("password", "");
								// The data field of a successful response is kept as the ticket.
								loginMap.put("loginticket", response.getData());
								CacheUtils.setPreferenceValue(LoginAct.this,
										loginMap);
								startActivity(new Intent(LoginAct.this,
										MainAct.class));
								// Finishing takes the login screen off the back stack, so Back
								// from MainAct does not return to it.
								finish();
							} else {
								ShowToast(response.getMessage());
							}
						}
					}, new AsyncNoticeBean(true, "正在登录", context), "-1");

		}
	}

	@Override
	public void addTopbar() {
		baseActLine.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes behave the same. On RESULT_OK the returned phone fills the field and
		// the password is cleared, and a cancelled result changes nothing.
		if (requestCode == REGISTER) {
			if (resultCode == RESULT_OK) {
				editPhone.setText(data.getStringExtra("telephone"));
				editPassword.setText("");
			}

		} else if (requestCode == FORGETPA) {
			if (resultCode == RESULT_OK) {
				editPhone.setText(data.getStringExtra("telephone"));
				editPassword.setText("");
			}
		}

	}

	/**
	 * An inner class, so its callbacks can reach this activity's dialog and toast helpers.
	 * onBefore shows a progress dialog only when the notice asks for it, and onAfter dismisses it
	 * once the request ends. onError reports the network as unavailable.
	 */
	public  abstract class MyResultCallback<T> extends ResultBack<T> {
		@Override
		public void onBefore(Request request, AsyncNoticeBean notice) {
			super.onBefore(request, notice);
			if (notice.isShow()) {
				showDialoge(notice.getMessage());
			}
		}

		@Override
		public void onError(Request request, Exception e, AsyncNoticeBean notice) {
			ShowToast("当前网络不可用");
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}

	}
	
}
