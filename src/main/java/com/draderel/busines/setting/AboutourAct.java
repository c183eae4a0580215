/*
 * About screen. It shows the installed version and offers rows for the service agreement, a
 * version check, opening the app in a store, and calling the displayed phone number. The
 * overridden BaseActivity hooks supply the layout id, look up the views, set the title and version
 * text, and register listeners; onClick then dispatches by identity against the stored rows. The
 * version check sends an async GET with the account and version values. A successful reply's data
 * is used as the download URL, confirmed in a dialog and handed to DownloadUtil.
 */
package com.draderel.busines.setting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.bean.MarketUtils;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.download.DownloadUtil;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.Topbar;

public class AboutourAct extends BaseActivity implements View.OnClickListener {
    private RelativeLayout serviceRela, checkVersion, pointRela, welcomeRela, callRela;
    private TextView versionText, callText;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about_our;
    }

    @Override
    protected void findViews() {
        serviceRela = (RelativeLayout) findViewById(R.id.about_service);
        pointRela = (RelativeLayout) findViewById(R.id.about_gopoint);
        checkVersion = (RelativeLayout) findViewById(R.id.about_checkVersion);
        versionText = (TextView) findViewById(R.id.aboutout_text_version);
        callRela = (RelativeLayout) findViewById(R.id.about_call);
        callText = (TextView) findViewById(R.id.about_text_call);
    }

    @Override
    protected void initGetData() {
    }

    @Override
    protected void init() {
        topbar.setTitle("关于钱客多", "");
        // This is the same version name that checkAppversion later sends as versionname.
        versionText.setText(Utils.getVersion(context));
    }


    @Override
    protected void widgetListener() {
        serviceRela.setOnClickListener(this);
        checkVersion.setOnClickListener(this);
        pointRela.setOnClickListener(this);
        callRela.setOnClickListener(this);
        // Only the left topbar button acts: it finishes the activity.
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
        // Identity comparison works because widgetListener registered this listener on these exact
        // view objects. A view that matches none of them falls through and nothing happens.
        if (v == serviceRela) {
            switchToActivity(context, ServicesprotocolAct.class);
        } else if (v == checkVersion) {
            checkAppversion();
        } else if (v == callRela) {
            // Dials whatever number the layout's text view currently shows, trimmed of surrounding
            // whitespace.
            Utils.callPhone(context, callText.getText().toString().trim());
        } else if (v == pointRela) {
            // An empty list of installed store packages means there is nowhere to open, so a toast
            // is shown instead. Otherwise the detail page for this app's own package name is
            // launched.
            if (MarketUtils.queryInstalledMarketPkgs(context).size() == 0) {
                ShowToast("当前没有安装应用市场");
            } else {
                MarketUtils.launchAppDetail(context.getPackageName(), "");
            }
        }
    }

    /**
     * 检查版本
     */
    private void checkAppversion() {
        // The request carries both the numeric version code and the version name, together with
        // the two account values read from cached preferences. All four are formatted straight
        // into the query string.
        int versioncode = Utils.getVerCode(context);
        String versionname = Utils.getVersion(context);
        String account = CacheUtils.getStringpreferenceValue(context, "account");
        String useraccount = CacheUtils.getStringpreferenceValue(context, "useraccount");

        String url = String.format("http://www.update-service.example/Interface/EasyStore/VersionCheck.ashx?action=CheckVersion&account=%s&useraccount=%s&versioncode=%s&versionname=%s",
                account, useraccount, versioncode, versionname);
        // The AsyncNoticeBean with true asks MyResultCallback to show a progress dialog titled
        // with the check message before the request; onAfter dismisses it.
        OkHttpClientManager.getInstance().getAsyn(url, new MyResultCallback<JsonMessage<String>>() {
            @Override
            public void onFailure(JsonMessage<String> response) {

            }

            @Override
            public void onSuccess(JsonMessage<String> response) {

                // A successful reply is treated as an available update whose data is the download
                // URL. Any other reply only shows the server's message as a toast.
                if (response.isSuccess()) {
                    showAlertDialoge(response.getData());
                } else {
                    ShowToast(response.getMessage());
                }
            }
        }, new AsyncNoticeBean(true, "检测版本", context), true);
    }

    /**
     * url is final so the anonymous positive-button listener can capture it. Both buttons dismiss
     * the dialog first, and only the positive one starts the download.
     */
    private void showAlertDialoge(final String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("检测到最新版本，是否升级?");
        builder.setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateApp(url);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void updateApp(String url) {
        // Every upgrade uses the same fixed id and apk file name. init is called before download
        // on a freshly built instance.
        DownloadUtil downloadUtil = new DownloadUtil(context, "qkd_id", "qkd.apk", url);
        downloadUtil.init();
        downloadUtil.download();
    }

    /**
     * A non-static inner class, so its hooks can call the activity's showDialoge and
     * dissMissDialoge. Both overrides call super first, so ResultBack's own handling still runs.
     * onBefore shows the dialog only when the notice asks for it, while onAfter always dismisses.
     */
    public abstract class MyResultCallback<T> extends ResultBack<T> {
        @Override
        public void onBefore(Request request, AsyncNoticeBean noticeBean) {
            super.onBefore(request, noticeBean);
            if (noticeBean.isShow()) {
                showDialoge(noticeBean.getMessage());
            }
        }

        @Override
        public void onAfter() {
            super.onAfter();
            dissMissDialoge();
        }
    }
}
