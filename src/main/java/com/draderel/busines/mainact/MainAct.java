/*
 * Hosts the content and menu fragments and relays business info between them through each
 * fragment's callback interface. It watches connectivity to toggle the content fragment's offline
 * banner, asks a version-check endpoint at start-up, and offers a download when an update is
 * reported. findViews adds the fragments and init registers the receiver, which onDestroy
 * unregisters. Coming back to the activity triggers a refresh of the figures.
 */
package com.draderel.busines.mainact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.mainact.bean.Businessinfo;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.Constant;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.download.DownloadUtil;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class MainAct extends BaseActivity implements ContentFragment.onFragemntMenu,MenuFragment.onFragemntContent{
	
	private static final String TAG_CONTENT = "content";
	private static final String TAG_MENU = "menu";
	private Bundle bundle;
	private MenuFragment menuFragment;
	private ContentFragment contentFragment;
	/**
	 * Static reference set in findViews; the version check and the download use it as their
	 * Context.
	 */
	public static MainAct context;
	private NetworkInfo netInfo;
	private ConnectivityManager mConnectivityManager;
	
	/**
	 * On each connectivity broadcast, hides the banner for Wi-Fi, Ethernet or mobile networks and
	 * shows it when there is no active network or it is unavailable. Other network types leave the
	 * banner as it was.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //获取ConnectivityManager对象对应的NetworkInfo对象
                mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                  
                /////////////网络连接

                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    /////WiFi网络
                    	contentFragment.netCheck.setVisibility(View.GONE);
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                     /////有线网络
                    	contentFragment.netCheck.setVisibility(View.GONE);
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    ////////3g网络
                    	contentFragment.netCheck.setVisibility(View.GONE);
                    }

                } else {
                ///////////网络断开
                	contentFragment.netCheck.setVisibility(View.VISIBLE);
                }
            }
        }
    };


	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_main_act;
	}

	@Override
	protected void findViews() {
		context = this;
		contentFragment = new ContentFragment();
		menuFragment = new MenuFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The tags let getMenuFragment and getContentFragment find these instances again.
		transaction.replace(R.id.main_content, contentFragment,TAG_CONTENT);
		transaction.replace(R.id.main_menu, menuFragment,TAG_MENU);
		transaction.commit();
		Utils.dp2px(MainAct.this, 130);
		
	}

	@Override
	protected void widgetListener() {
		
		
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Refreshes the totals whenever the user comes back to this activity.
		contentFragment.getRealtimeData();
	}
	
	@Override
	protected void initGetData() {
		bundle = getIntent().getBundleExtra("intent_bundle");
	}

	@Override
	protected void init() {
		checkAppversion();
		initScreeninfo();//初始化screen中内容
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver, mFilter);

		
	}
	

	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// Back is handled here. A press more than 2000ms after the recorded one shows a toast and
		// records the time; a second press within 2000ms sends a home intent, leaving this
		// activity alive. Presses at 0ms and 1500ms go home; a press at 2500ms toasts again.
		// Because exitTime starts at 0, the first press always toasts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ShowToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				Intent home = new Intent();
				home.setAction(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 庆快带检查版本更新接口
	 */
	private void checkAppversion() {

		// The current version code and name are sent with both accounts so the server can decide
		// whether an update exists.
		int versioncode = Utils.getVerCode(context);
		String versionname = Utils.getVersion(context);

		String account = CacheUtils.getStringpreferenceValue(context, "account");
		String useraccount = CacheUtils.getStringpreferenceValue(context, "useraccount");


		String url = String.format("http://www.vendor.example/Interface/EasyStore/VersionCheck.ashx?action=CheckVersion&account=%s&useraccount=%s&versioncode=%s&versionname=%s",account,useraccount,versioncode,versionname);
		OkHttpClientManager.getInstance().getAsyn(url, new MyResultCallback<JsonMessage<String>>() {

					@Override
					public void onFailure(JsonMessage<String> response) {
						
					}

					@Override
					public void onSuccess(JsonMessage<String> response) {

						// A successful response carries the download URL. Failures and
						// unsuccessful responses are ignored.
						if (response.isSuccess()) {

							String realurl = response.getData();
							// 显示更新提示框，决定是否下载最新app
							showAlertDialoge(realurl);

						}
					}
				}, new AsyncNoticeBean(false, "", context),true);
	}
	
	
	
	
	
	


	/**
	 * 更新app提示框、
	 */
	private void showAlertDialoge(final String url){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("检测到最新版本，是否升级?");
		builder.setPositiveButton("下载安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateApp(url);
					}
				});
		// Declining the update closes this activity.
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 下载更新app
	 * @param url
	 */
	private void updateApp(final String url) {

		// Saves the download as "qkd.apk"; init must run before download.
		DownloadUtil downloadUtil = new DownloadUtil(context, "qkd_id", "qkd.apk", url);
		downloadUtil.init();
		downloadUtil.download();

	}
	
	/**
	 * Same callback base as ContentFragment: optional progress dialog, ignored errors, dismissal
	 * afterwards.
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
		public void onError(Request request, Exception e, AsyncNoticeBean noticeBean) {}
		
		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}
	
	/**
	 * 首次运行时缓存屏幕宽高
	 */
	private void initScreeninfo() {
		// Runs only while no width is stored, so the screen size is saved once in pixels and kept
		// afterwards.
		if (CacheUtils.getStringpreferenceValue(getApplicationContext(), Constant.width).equals("")) {
			DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
			Map<String, String> map = new HashMap<String, String>();
			int  screenwidth = dm.widthPixels; 
			int screenheight = dm.heightPixels;
			map.put(Constant.width, String.valueOf(screenwidth));
			map.put(Constant.heigth, String.valueOf(screenheight));
			CacheUtils.setPreferenceValue(getApplicationContext(), map);
		}
	}
	
	public MenuFragment getMenuFragment() {
		FragmentManager fm = getSupportFragmentManager();
		return (MenuFragment) fm.findFragmentByTag(TAG_MENU);
	}

	public ContentFragment getContentFragment() {
		FragmentManager fm = getSupportFragmentManager();
		return (ContentFragment) fm.findFragmentByTag(TAG_CONTENT);
	}

	@Override
	public void setBusinessInfo(Businessinfo businessinfo) {
		// Called by ContentFragment after each refresh so the menu shows the same business info.
		menuFragment.setBusinesInfo(businessinfo);
	}

	@Override
	public void setContFrag(Businessinfo businessinfo) {
		// Called by MenuFragment to push business info into the content fragment.
		contentFragment.resetBusinessInfo(businessinfo);
	}

	@Override
	public void addTopbar() {
		// Hides the base activity's top bar line, since this screen draws its own header.
		baseActLine.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myNetReceiver != null) {
			// Pairs with the registration in init.
			unregisterReceiver(myNetReceiver);
		}
	}


}
