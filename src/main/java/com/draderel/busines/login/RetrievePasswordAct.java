/*
 * Lets a user reset a forgotten password by phone. The verification button asks the server to send
 * an SMS code to the entered number, and the submit button checks the form and posts a reset
 * request. Both requests go through OkHttpClientManager with the inner MyResultCallback, which
 * shows a progress dialog before each call and dismisses it afterwards. widgetListener uses the
 * views that findViews looked up, so it must run after findViews. After a successful reset, the
 * trimmed phone number goes back to the caller in the result intent.
 */
package com.draderel.busines.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.weidget.TimeButton;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordAct extends BaseActivity implements  View.OnClickListener{

    //找回密码界面控件
    private TimeButton timeBtn;
    private EditText editPhone;
    private EditText editVerification;
    private EditText editPw;
    private EditText editPwSure;
    private Button btRetrieveP;
    private TextView textBack;

    /**
     * Trimmed copies of the form fields, refreshed on every click; telephone is also the value
     * returned in the result intent.
     */
    private String telephone;//手机号码
    private String password;//密码
    private String surePassword;//确定密码
    private String verification;//验证码

    @Override
    protected int getContentViewId() {
        return  R.layout.activity_retrievepassword;
    }

    @Override
    protected void findViews() {

        timeBtn=(TimeButton)findViewById(R.id.retrieveps_btn_verification);
        editPhone=(EditText)findViewById(R.id.retrieveps_edit_phone);
        editVerification=(EditText)findViewById(R.id.retrieveps_edit_verification);
        editPw=(EditText)findViewById(R.id.retrieveps_edit_pw);
        editPwSure=(EditText)findViewById(R.id.retrieveps_edit_pwsure);
        btRetrieveP=(Button)findViewById(R.id.retrieveps_btn_retrievepw);
        textBack=(TextView)findViewById(R.id.retrieveps_btn_back);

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
        btRetrieveP.setOnClickListener(this);
        timeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the ids that widgetListener registered; clicks from any other id fall
        // through and are ignored.
        switch (view.getId()){
            case R.id.retrieveps_btn_back:
                finish();
                break;
            case  R.id.retrieveps_btn_verification://获取验证码
                getVerification();
                break;
            case R.id.retrieveps_btn_retrievepw://找回密码
                retrievePw();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerification(){

        // Leading and trailing spaces are removed before Utils.isMobileNO checks the number, and
        // the trimmed value is used both as the URL suffix and as the request body.
        telephone=editPhone.getText().toString().trim();
        if (telephone != null && Utils.isMobileNO(telephone)) {
            // The countdown is restarted with true before the request is sent. It is reset with
            // false only when this check rejects the number or the server answers unsuccessfully;
            // onFailure leaves it running.
            timeBtn.restart(true);
            String url = "User/GetSmsCheckCode/" + telephone;
            // The true flag in AsyncNoticeBean makes MyResultCallback.onBefore show a dialog with
            // the given text while the request is in flight.
            OkHttpClientManager.getInstance().postAsync(url, telephone, new MyResultCallback<JsonMessage<String>>() {
                @Override
                public void onFailure(JsonMessage<String> response) {

                    ShowToast( response.getMessage() );
                }

                @Override
                public void onSuccess(JsonMessage<String> response) {

                    // A successful reply needs no action here, because the code arrives by SMS.
                    if( !response.isSuccess() ){
                        //重新初始化
                        timeBtn.restart(false);
                        ShowToast( response.getMessage() );
                    }
                }
            },
                    new AsyncNoticeBean(true, "获取验证码", context),
                    "-1");

        } else {
            timeBtn.restart(false);
            ShowToast("请输入正确的手机号码");
        }
    }
    /**
     * 找回密码
     */
    private void retrievePw(){
        // The body is built from the raw, untrimmed field text before any check runs. It is
        // assembled even when the validation below rejects the form and nothing is sent.
        JSONObject param = new JSONObject();
        try {
            param.put("account", editPhone.getText().toString());//手机号
            param.put("useraccount", "10000");//业务用户名
            param.put("smscode", editVerification.getText().toString());//手机验证码
            param.put("firstpassword", editPw.getText().toString());//登录密码
            param.put("secondpassword", editPwSure.getText().toString());//确认登录密码
        } catch (JSONException e) {
            e.printStackTrace();
        }

        telephone=editPhone.getText().toString().trim();
        password=editPw.getText().toString().trim();
        surePassword=editPwSure.getText().toString().trim();
        verification=editVerification.getText().toString().trim();

       // Checks run in order and stop at the first failure, so a form with every field empty shows
       // only the phone-number message. The length rule applies only to password: "abc12" (5
       // characters) is rejected and "abc123" passes. The two passwords are not compared here;
       // both are sent as firstpassword and secondpassword.
       if (!(Utils.isMobileNO(telephone))) {
           ShowToast("请输入正确的手机号码");
       } else if ((password.length() == 0) || (surePassword.length() == 0)) {
           ShowToast("请输入密码");
       } else if (verification.length() == 0) {
           ShowToast("请输入验证码");
       } else if ( password.length() < 6 ) {
           ShowToast("请输入6位及以上密码");
       } else {//正确
          //重置密码
             String url = "User/ResetUserPassword/" + telephone;

            // The URL carries the trimmed phone number, while the JSON body keeps the untrimmed
            // field values.
            OkHttpClientManager.getInstance().postAsync(url, param.toString(), new MyResultCallback<JsonMessage<String>>() {
                @Override
                public void onFailure(JsonMessage<String> response) {
                    ShowToast(response.getMessage());
                }

                @Override
                public void onSuccess(JsonMessage<String> response) {
                    if (response.isSuccess()) {//重置成功,返回登录界面
                        Intent intent;
                        // The intent that started this screen is reused as the result, so any
                        // extras it arrived with go back together with telephone.
                        intent=getIntent();
                        intent.putExtra("telephone", telephone);//将手机号存入intent传回登录界面

                        setResult(RESULT_OK,intent);
                        finish();

                    } else {
                        // On a rejected reset both password fields are cleared, while the phone
                        // number and code stay filled in for a retry.
                        ShowToast(response.getMessage());
                        editPw.setText("");
                        editPwSure.setText("");

                    }
                }
            },
            new AsyncNoticeBean(true, "重置密码", context),"-1");
        }
    }


    //********************************callback**************************************************
    public abstract class MyResultCallback<T> extends ResultBack<T> {
        /**
         * The dialog shown here is always paired with dissMissDialoge in onAfter.
         */
        @Override
        public void onBefore(Request request, AsyncNoticeBean notice) {
            super.onBefore(request, notice);
            if (notice.isShow())
                showDialoge(notice.getMessage());
        }

        @Override
        public void onError(Request request, Exception e, AsyncNoticeBean notice) {

            // A network error shows this fixed message rather than a server message and leaves the
            // countdown as it is.
            ShowToast("当前网络不可用");
        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Dismisses the dialog unconditionally, whether or not onBefore showed one.
            dissMissDialoge();
        }
    }

   //**********************************不要ToolBar**************************************************
    @Override
    public void addTopbar(){
        // Hides the base activity's top bar line, because this screen has no toolbar.
        baseActLine.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The TimeButton is shut down first, before the base class tears down the activity.
        timeBtn.onDestroy();
        super.onDestroy();
    }
}
