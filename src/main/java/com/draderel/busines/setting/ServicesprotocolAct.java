/*
 * Service-agreement screen that loads a fixed server page into a WebView and reports load progress
 * in a progress bar. init sets the top-bar title and calls setWebView, which configures the
 * settings, attaches the two clients, loads the page and then registers a script bridge. The
 * chrome client drives the progress bar, and the view client keeps link navigation inside the
 * WebView and shows the bar again.
 */
package com.draderel.busines.setting;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blueware.agent.android.util.OneapmWebViewClient;
import com.example.dianjia.R;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.view.Topbar;

/**
 * 服务协议 
 *
 */
public class ServicesprotocolAct extends BaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private String action = "Agreement/ServiceAgreement";
	@Override
	protected int getContentViewId() {
		return R.layout.activity_service_protocol;
	}

	@Override
	protected void findViews() {
		webView  = (WebView) findViewById(R.id.service_webview);
		progressBar = (ProgressBar) findViewById(R.id.service_progressbar);
	}
	@SuppressLint("JavascriptInterface")
	public void setWebView() {
		// WebView 服务协议
		WebSettings webSettings = webView.getSettings();//得到设置属性  
		webView.setInitialScale(0);
		webSettings.setJavaScriptEnabled(true);// 支持js  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置布局  
		webSettings.setSupportZoom(true); // 支持缩放
		// A wide viewport together with overview mode scales the page out to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE ignores the cache, so the agreement is fetched from the network on each
		// visit.
		webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE);//设置缓存
		webView.setWebChromeClient(wcc);
		webView.setWebViewClient(wvc);
		String newUrl ="http://qkd.example/"+action;
		webView.loadUrl(newUrl);
		// On API 17 and above, page script can reach only methods marked @JavascriptInterface; the
		// object exposed here under "test" has one such method, and it returns an empty string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public String takePhotoByAndroid(String path) {
		            return "";
		        }
		    }, "test");
		}
	}
	WebChromeClient wcc = new WebChromeClient(){
		@Override
	    public void onProgressChanged(WebView view, int newProgress) {
			// Once progress reaches the bar's maximum (100 of 100, for example), the bar is hidden
			// and reset so the next page starts from zero.
			progressBar.setProgress(newProgress);
		     if (newProgress == progressBar.getMax()) {
		       progressBar.setVisibility(View.GONE);
		       progressBar.setProgress(0);
		     }
	    }
	};
	WebViewClient wvc = new OneapmWebViewClient(){
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of handing it to another app. The bar is shown again because the chrome client hid
			// it when the previous page finished.
			view.loadUrl(url);
			progressBar.setVisibility(View.VISIBLE);
			return true;//webveiew 内部处理url跳转
	    }
		@Override
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		 }
		@Override
		 public void onPageFinished(WebView view, String url) {
		   super.onPageFinished(view, url);  
		 }
		@Override  
		public void onPageStarted(WebView view, String url, Bitmap favicon) {  
		    super.onPageStarted(view, url, favicon);
		} 
	};
	@Override
	protected void initGetData() {
		
	}

	@Override
	protected void init() {
		topbar.setTitle("服务协议", "");
		setWebView();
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
