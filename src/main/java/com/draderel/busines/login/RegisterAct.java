/*
 * Registers a new account by phone number and SMS code, then hands the number back to the screen
 * that opened it. The code button calls getVerification, which posts the phone to
 * User/GetSmsCheckCode and drives the TimeButton through restart. The register button calls
 * registerMember, which validates the fields and posts them as JSON to User/AddBusiness. On a
 * successful registration the phone is returned with RESULT_OK and the screen closes, while the
 * protocol link opens ServicesprotocolAct.
 */
package com.draderel.busines.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.setting.ServicesprotocolAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.weidget.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterAct extends BaseActivity implements View.OnClickListener {

	private TextView textBack;
	private Button   btRegister;
	private TextView serviceText;
	private EditText editPhone;
	private EditText editVerification;
	private EditText editPw;
	private EditText editPwSure;
	private TimeButton timeBtn;
	private String telephone;
	private String password;
	private String surePassword;
	private String verification;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_register;
	}

	@Override
	protected void findViews() {
		timeBtn =(TimeButton) findViewById(R.id.register_btn_verification);
		editPhone = (EditText) findViewById(R.id.register_edit_phone);
		editVerification = (EditText) findViewById(R.id.register_edit_verification);
		editPw = (EditText) findViewById(R.id.register_edit_pw);
		editPwSure = (EditText) findViewById(R.id.register_edit_pwsure);
		btRegister = (Button) findViewById(R.id.register_btn_rg);
		textBack = (TextView) findViewById(R.id.register_text_back);
		serviceText = (TextView) findViewById(R.id.register_text_protocol);

	}
	/**
	 * 请求短信验证码
	 */ 
	private void getVerification(){
		// Only a number accepted by Utils.isMobileNO sends a request. Otherwise the timer button
		// gets restart(false) and a toast is shown.
		telephone = editPhone.getText().toString().trim();
		if (telephone != null && Utils.isMobileNO(telephone)) {
			// restart(true) is called before the request is sent, so the button reacts at once. A
			// failure flag in the reply calls restart(false) again.
			timeBtn.restart(true);
			String action = "User/GetSmsCheckCode/" + telephone;
			// The body is the bare phone string, not JSON.
			OkHttpClientManager.getInstance().postAsync(
					action,
					telephone,
					new MyResultCallback<JsonMessage<String>>() {
						@Override
						public void onFailure(
								JsonMessage<String> response) {
							ShowToast(response.getMessage());
						}
						@Override
						public void onSuccess(JsonMessage<String> response) {
							// Success needs no action here; only a failed flag resets the button
							// and shows the server message.
							if (!response.isSuccess()) {
								timeBtn.restart(false);
								ShowToast(response.getMessage());
							}
						}
					}, new AsyncNoticeBean(true, "获取验证码", context), "-1");
		}else {
			timeBtn.restart(false);
			ShowToast("请输入正确的手机号码");

		}
	}
	private void registerMember(){
	
	// The JSON body is filled from the raw field text before any check runs. If no check fails, it
	// is sent as it is.
	final JSONObject jsonObject = new JSONObject();
	try {
		jsonObject.put("account", editPhone.getText().toString());
		jsonObject.put("useraccount", "10000");
		jsonObject.put("smscode", editVerification.getText().toString());
		jsonObject.put("firstpassword", editPw.getText().toString());
		jsonObject.put("secondpassword", editPwSure.getText().toString());
	} catch (JSONException e) {
		e.printStackTrace();
	}
	telephone = editPhone.getText().toString().trim();
	password = editPw.getText().toString().trim();
	surePassword = editPwSure.getText().toString().trim();
	verification = editVerification.getText().toString().trim();
	// Checks run in order and stop at the first failure: phone format, both passwords non-empty,
	// code non-empty, then length. For example, password "abc" with a code entered passes the
	// first three and fails the length check.
	if (!Utils.isMobileNO(telephone)) {
		ShowToast("请输入正确的手机号码");
	} else if (password.length() == 0 || surePassword.length() == 0) {
		ShowToast("请输入密码");
	} else if (verification.length() == 0) {
		ShowToast("请输入验证码");
	} else if (password.length() < 6 || password.length() >= 16) {
		ShowToast("请输入6位及以上密码");
	} else {
		String action = "User/AddBusiness/" + telephone;
		OkHttpClientManager.getInstance().postAsync(
				action,
				jsonObject.toString(),
				new MyResultCallback<JsonMessage<String>>() {
					@Override
					public void onFailure(
							JsonMessage<String> response) {
						ShowToast(response.getMessage());
					}


					@Override
					public void onSuccess(final JsonMessage<String> response) {
						if (response.isSuccess()) {
							// The launching intent is reused as the result. LoginAct reads its
							// telephone extra on RESULT_OK to fill its phone field.
							Intent intent = getIntent();
							intent.putExtra("telephone", telephone);
							setResult(RESULT_OK, intent);
							finish();
						}else {
							ShowToast(response.getMessage());
						}
					
				

					}
				}, new AsyncNoticeBean(true, "注册账号", context), "-1");

	}
		
	}
	@Override
	protected void initGetData() {
	
	}

	@Override
	protected void init() {
	
	}

	@Override
	protected void widgetListener() {
		textBack.setOnClickListener(this);
		btRegister.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
		serviceText.setOnClickListener(this);


	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.register_text_back:
			finish();
			break;
		case R.id.register_btn_verification:
			getVerification();
			break;
		case R.id.register_btn_rg:
			registerMember();
			break;
		case R.id.register_text_protocol:
			switchToActivity(context, ServicesprotocolAct.class);

		default:
			break;
		}
		 
	}
	
	@Override
	public void addTopbar() {
		baseActLine.setVisibility(View.GONE);
	}
	
	   /**
	    * The same callback wrapper as in LoginAct: it shows a progress dialog around the request
	    * when the notice asks for one, and a network toast on error.
	    */
	   public   abstract class MyResultCallback<T> extends ResultBack<T> {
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
	

	@Override
	protected void onDestroy() {
		timeBtn.onDestroy();
		super.onDestroy();
	}
}
