/*
 * Changes the current account's password. The button copies the three trimmed fields into a
 * UserEntity, checks them locally, and only then posts the entity as JSON to the account's
 * change-password action. A successful reply calls backMainAct with LoginAct and shows a toast; a
 * failed local check or a server rejection shows a toast and leaves the form as it is.
 */
package com.draderel.busines.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.LoginAct;
import com.draderel.busines.login.bean.UserEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.Topbar;

/**
 *修改密码页面
 */
public class ChangePasswordAct extends BaseActivity  implements View.OnClickListener{


    private EditText oldEdit; //旧密码框
    private EditText newEdit; //新密码框
    private EditText surenewEdit; //确认新密码框

    private Button loadBtn ; // 确认
    private UserEntity userEntity; //用户实体类

    private String oldStr = "";  //旧密码
    private String newStr = ""; //新密码
    private String sureNewStr = ""; // 确认新密码

    /**
     * Passed as the request tag of the password post.
     */
    private String Tag = ChangePasswordAct.class.getSimpleName();


    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void findViews() {
        oldEdit = (EditText) findViewById(R.id.changePw_edit_old);

        newEdit = (EditText)findViewById(R.id.changePw_edit_pw);

        surenewEdit = (EditText)findViewById(R.id.changePw_edit_surepw);

        loadBtn = (Button)findViewById(R.id.change_btn_rg);
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void init() {
        // One UserEntity serves every tap; each tap overwrites all three password fields before
        // checking them.
        userEntity = new UserEntity();
        // The right button has no text, and its click handler does nothing.
        topbar.setTitle("修改密码", "");
    }

    @Override
    protected void widgetListener() {

        loadBtn.setOnClickListener(this);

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

        switch (v.getId()){

            case R.id.change_btn_rg:

                uploadDate();

                break;

        }

    }

    /**
     * The checks run in order: all three fields non-empty, new password at least 6 characters,
     * both new entries equal, new differs from old. Example: new "abc12" stops at the length
     * toast, and old "abc123" with new "abc123" twice stops at the same-as-old toast.
     */
    private void uploadDate(){

        userEntity.setOldpassword(oldEdit.getText().toString().trim());
        userEntity.setFirstpassword(newEdit.getText().toString().trim());
        userEntity.setSecondpassword(surenewEdit.getText().toString().trim());

        newStr = newEdit.getText().toString();
        sureNewStr = surenewEdit.getText().toString();

        // 检查三次密码是否为空
        if(!userEntity.getOldpassword().equals("")&&!userEntity.getFirstpassword().equals("")&&!userEntity.getSecondpassword().equals("")){

            // 新密码不能少于6位
            if(userEntity.getFirstpassword().length()<6){

                ShowToast("请输入6位及以上密码");

            } else if(userEntity.getFirstpassword().equals(userEntity.getSecondpassword())){

                // 新密码与旧密码不能一样
                if(userEntity.getOldpassword().equals(userEntity.getFirstpassword())){
                    ShowToast("新旧密码不能相同");
                }else { // 与旧密码不一样

                    // The endpoint path ends with the current account, so the change applies to
                    // that account.
                    String action = "UserManage/ChangePassword/" + Utils.getAccount(this);

                    OkHttpClientManager.getInstance().postAsync(action, JsonParse.toJsonString(userEntity), new MyResultCallback<JsonMessage<String>>() {

                        @Override
                        public void onFailure(JsonMessage<String> response) {

                        }

                        @Override
                        public void onSuccess(JsonMessage<String> response) {
                            if(response.isSuccess()){

                                // The toast comes after backMainAct, so it can still appear while
                                // the login screen opens.
                                backMainAct(ChangePasswordAct.this,LoginAct.class);

                                ShowToast("修改成功");

                            }else{

                                ShowToast(response.getMessage());
                            }

                        }
                    }, new AsyncNoticeBean(true,"",context),Tag);

                }

            }else{

                ShowToast("两次输入的密码不一致");
            }
        }else{

            ShowToast("密码不能为空");
        }

    }


    /**
     * Shows the activity's progress dialog before a request when the notice asks for one, and
     * dismisses it afterwards; the concrete callback supplies only the result handling.
     */
    public abstract class MyResultCallback<T> extends ResultBack<T> {

        @Override
        public void onBefore(Request request, AsyncNoticeBean asyncNoticeBean) {

            super.onBefore(request, asyncNoticeBean);

            if (asyncNoticeBean.isShow())showDialoge(asyncNoticeBean.getMessage());

        }

        @Override
        public void onAfter() {
            super.onAfter();
            dissMissDialoge();

        }

    }
}
