/*
 * Launch screen that decides where the app starts. If a login ticket is cached, it re-checks the
 * stored credentials with the server and opens MainAct, or opens LoginAct when the server refuses
 * them. Without a ticket, it waits 1500 ms on a background thread, then opens GuideAct on first
 * run or LoginAct afterwards. The inner MyResultCallback treats network errors as non-fatal, so an
 * offline start still reaches MainAct. Every route calls finish, which removes this activity once
 * the next screen opens.
 */
package com.draderel.busines.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.blueware.agent.android.BlueWare;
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
import com.draderel.commonmodule.utils.CacheUtils;

/**
 * 启动页
 */
    public class WelcomeAct extends BaseActivity {

    /**
     * Recreated for each hand-off to MainAct and carries Tag ("WelcomeAct") under the key "Tag".
     */
    private Bundle bundle;
    private LoginEntity loginEntity;
    private String Tag = "WelcomeAct";

    /**
     * 标记引导页面是否已显示过
     */
    public static final String KEY_FIRST_START = "is_first_start";

    /**
     * 测试用的输出
     */
    public static boolean isLog = false;//是否log
    private static String anroid_log = "qkd ->";
    /**
     * Writes through Log.i with the anroid_log tag, but only while isLog is true, and it is false
     * by default.
     */
    public static void myLog(Object o)
    {
        if (isLog){
            Log.i(anroid_log, o.toString());
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void widgetListener() {

    }

    @Override
    protected void initGetData() {

    }

    /**
     * 登陆
     */
    private void logIn() {

        // The request body is this LoginEntity, built from the cached account, password and
        // loginticket and serialized by JsonParse; the URL ends with the cached account.
        loginEntity = new LoginEntity();
        loginEntity.setAccount(CacheUtils.getStringpreferenceValue(this, "account"));//设置手机号
        loginEntity.setPassword(CacheUtils.getStringpreferenceValue(this, "password"));//设置登陆密码
        loginEntity.setUseraccount("10000");
        loginEntity.setLoginticket(CacheUtils.getStringpreferenceValue(this, "loginticket"));

        String url = "User/CheckLogin/" + loginEntity.getAccount();
        String param = JsonParse.toJsonString(loginEntity);

        OkHttpClientManager.getInstance().postAsync(url, param, new MyResultCallback<JsonMessage<String>>() {
            @Override
            public void onFailure(JsonMessage<String> response) {
                //进入主界面
                myLog("onfailure");

                // A failure reply still leads to MainAct, after a 1000 ms pause, which is the same
                // route onError takes.
                try {
                Thread.sleep(1000);
                } catch (InterruptedException e) {
                e.printStackTrace();
                }

                bundle = new Bundle();
                bundle.putString("Tag", Tag);
                switchToActivity(WelcomeAct.this, MainAct.class, bundle);
                finish();
            }

            @Override
            public void onSuccess(JsonMessage<String> response) {
                // Only an explicit unsuccessful reply sends the user to LoginAct. On success, the
                // returned data replaces the cached loginticket for the next start.
                if (response.isSuccess()) {
                    CacheUtils.setPreferenceValue(WelcomeAct.this,"loginticket",response.getData());//记录登陆的ticket
                    bundle = new Bundle();
                    bundle.putString("Tag", Tag);
                    switchToActivity(WelcomeAct.this, MainAct.class, bundle);
                } else {
                    switchToActivity(WelcomeAct.this, LoginAct.class);
                    ShowToast(response.getMessage());
                }
                // Called on both branches, so this screen is closed whichever activity opens next.
                finish();
            }
        }, new AsyncNoticeBean(false
                , "",context), Tag);
    }

    @Override
    protected void init() {
        BlueWare.withApplicationToken("YOUR_BLUEWARE_APP_TOKEN").start(getApplication());

        // A non-empty cached ticket selects the server check. An empty ticket skips the server and
        // goes through the 1500 ms delay to doNavgation.
        if(!CacheUtils.getStringpreferenceValue(this,"loginticket").equals("")) {
            logIn();
        }
        else {
            //延迟1500 ms 后跳转
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The wait runs on a new thread so that the 1500 ms pause does not hold up
                        // init.
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 判断程序是否第一次运行
                    doNavgation();
                }
            }).start();
        }
    }




    /**
     * 跳转到 登录页或引导页
     */
    private void doNavgation() {
        // KEY_FIRST_START defaults to true, so an install that has never stored the flag goes to
        // GuideAct; nothing in this class writes the flag.
        boolean isFirstStart = CacheUtils.getBoolean(this, KEY_FIRST_START, true);
        if (isFirstStart) {
            // 第一次运行, 进入引导页
            switchToActivity(this, GuideAct.class);
            finish();
        } else {
            switchToActivity(this, LoginAct.class);
            finish();
        }
    }




    //********************************Tool Bar*****************************************************
    @Override
    public void addTopbar(){
        baseActLine.setVisibility(View.GONE);
    }

    //********************************callback*****************************************************
    public abstract class MyResultCallback<T> extends ResultBack<T> {
        @Override
        public void onBefore(Request request, AsyncNoticeBean notice) {
            super.onBefore(request, notice);
            // logIn passes AsyncNoticeBean(false, ...), so no dialog appears on this screen.
            if (notice.isShow())
                showDialoge(notice.getMessage());
        }

        @Override
        public void onError(Request request, Exception e, AsyncNoticeBean notice) {
            //如果只是网络错误，则登陆仍不断

            try {
            // A network error does not log the user out. After 1000 ms the app opens MainAct, and
            // the cached ticket is left unchanged.
            Thread.sleep(1000);
            } catch (InterruptedException e1) {
            e1.printStackTrace();
            }

            //进入主界面
            bundle = new Bundle();
            bundle.putString("Tag", Tag);
            switchToActivity(WelcomeAct.this, MainAct.class, bundle);
            finish();

        }

        @Override
        public void onAfter() {
            super.onAfter();
            // Dismisses unconditionally, even when onBefore showed no dialog.
            dissMissDialoge();
        }
    }

}
