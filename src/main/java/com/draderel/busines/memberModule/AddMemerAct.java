/*
 * Activity that shows a QR code and the member rights text, then polls the server until a member
 * is added or read. init shows the cached QR URL, then asks the server for the member rights and
 * the current QR path. onResume starts one polling loop: Member/ReadCard when the caller tagged
 * itself "PaymentMemberList", and Member/Add otherwise. onPause cancels the loop through pollTag,
 * and keyStatus carries the key from each response into the next request. A read card returns its
 * member guid to the caller, while an added member leads to MemberDetial or MainAct depending on
 * fromActivity.
 */
package com.draderel.busines.memberModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.mainact.MainAct;
import com.draderel.busines.setting.bean.MemberRightEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.view.Topbar;

import java.math.BigDecimal;

public class AddMemerAct extends BaseActivity {

	private SlidingDrawer drawer;
	private TextView rightText;
	private ImageView imageArrow, imageBtnScan;
	private View shadeView;
	/**
	 * Sent in the URL and the body of each polling request. It starts as the text "null" and is
	 * replaced by the data of every response, so after a pause the loop resumes with the latest
	 * key.
	 */
	private String keyStatus = "null";
	/**
	 * Starts as the cached "codeurl" preference and is overwritten by the QR path the server
	 * returns.
	 */
	private String codeUrl;
	private DisplayImageOptions options;
	private MemberRightEntity rightEntity;
	boolean flag = true;
	/**
	 * The request code for MemberDetial.
	 */
	private static final int MEMBERDETIAL = 1;
	/**
	 * Sent to MemberDetial under "Tag".
	 */
	private String Tag = "AddMemerAct";
	/**
	 * Tag of the polling requests alone, so that pausing cancels the loop and nothing else.
	 */
	private final Object pollTag = new Object();
	private TextView  scanTextWord;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_memberadd;
	}

	@Override
	protected void findViews() {
		drawer = (SlidingDrawer) findViewById(R.id.memberadd_slidingdraw);
		rightText = (TextView) findViewById(R.id.member_leagl_right);
		imageArrow = (ImageView) findViewById(R.id.memberadd_ima_arrow);
		imageBtnScan = (ImageView) findViewById(R.id.memberadd_image_qrcode);
		shadeView = findViewById(R.id.testview);
		scanTextWord = (TextView) findViewById(R.id.memberadd_text_word);
	}

	private void loadImageQrcode() {
		String action = "Member/GetAddMemberQRPath/"
				+ CacheUtils.getStringpreferenceValue(this, "account");
		OkHttpClientManager.getInstance().getAsyn(action,
				new MyResultCallback<JsonMessage<String>>() {

					@Override
					public void onFailure(JsonMessage<String> response) {
					}

					@Override
					public void onSuccess(JsonMessage<String> response) {
						if (response.isSuccess()) {
							codeUrl = response.getData();
							// init has already displayed the cached URL, so the image is reloaded
							// and the cache updated only when the server returns a different URL.
							if (!codeUrl.equals(CacheUtils.getStringpreferenceValue(context, "codeurl"))) {
								CacheUtils.setPreferenceValue(context, "codeurl", codeUrl);
								imageLoader.displayImage(codeUrl, imageBtnScan,
										options);
							}
						}
					}
				}, new AsyncNoticeBean(false, "正在加载二维码", context), this);

	}

	/**
	 * Polling loop. A response that is not a success supplies the next key, and the request is
	 * sent again at once. The loop ends on success, when onFailure runs, or at onPause, and
	 * onFailure stays silent.
	 */
	private void searchMemberStatus() {
		String action = "Member/ReadCard/"+ keyStatus;
		OkHttpClientManager.getInstance().postAsync(action, keyStatus,
				new MyResultCallback<JsonMessage<String>>() {

					@Override
					public void onFailure(JsonMessage<String> response) {
						
					}

					@Override
					public void onSuccess(JsonMessage<String> response) {
						if (response.isSuccess()) {
							// The data is comma-separated, and its first part is the member guid:
							// "g1,x" returns "g1" as MemberGuid.
							String values[] = response.getData().split(",");
							// The launching Intent is reused as the result data.
							Intent intent = getIntent();
							intent.putExtra("MemberGuid", values[0]);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							keyStatus = response.getData();
							searchMemberStatus();
						}

					}
				}, new AsyncNoticeBean(false, "", context), pollTag);
	}
	
	
	
	/**
	 * The same polling loop as searchMemberStatus, but against Member/Add, and here onFailure
	 * shows the server's message instead of staying silent.
	 */
	private void searchAddStatus() {
		WelcomeAct.myLog("keyStatus  -----== "+keyStatus);
		String action = "Member/Add/" + keyStatus;
		OkHttpClientManager.getInstance().postAsync(action, keyStatus,
				new MyResultCallback<JsonMessage<String>>() {

					@Override
					public void onFailure(JsonMessage<String> response) {
						ShowToast(response.getMessage());
					}

					@Override
					public void onSuccess(JsonMessage<String> response) {
						if (response.isSuccess()) {
							// The final key is kept even on success.
							keyStatus = response.getData();
							String guid;
							// The guid is the text before the first comma, or the whole data when
							// there is no comma: "g1,x" gives "g1", and "g1" gives "g1".
							if (response.getData().contains(",")) {
								 guid = response.getData().split(",")[0];
							}else{
								 guid = response.getData();
							}

							// Callers tagged "CommonMemberList" or "PayCommonSuccess" continue to
							// MemberDetial for the new member; any other caller goes back to
							// MainAct.
							if ("CommonMemberList".equals(fromActivity)|| "PayCommonSuccess".equals(fromActivity)) {
								backMemberList(true, guid);
							} else {
								backMainAct();
							}
						} else {
							keyStatus = response.getData();
							searchAddStatus();
						}

					}
				}, new AsyncNoticeBean(false, "", context), pollTag);
	}

	@Override
	protected void init() {
		// The cached QR URL is displayed straight away at the end of init. loadImageQrcode runs
		// asynchronously and replaces the image only if the server's URL differs.
		codeUrl = CacheUtils.getStringpreferenceValue(this, "codeurl");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.basic_normal_img)
				.showImageForEmptyUri(R.drawable.basic_normal_img)
				.showImageOnFail(R.drawable.basic_normal_img_fail)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		loadMemberRight();
		loadImageQrcode();
		imageLoader.displayImage(codeUrl, imageBtnScan, options);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
		// The other requests here are tagged with this activity through their last argument, so
		// all of them are cancelled together; the polling requests stopped at onPause.
		OkHttpClientManager.getInstance().cancelTag(this);
	}

	private void loadMemberRight() {
		String action = "Settings/GetMemberRight/";
		OkHttpClientManager.getInstance().getAsyn(action,
				new MyResultCallback<JsonMessage<MemberRightEntity>>() {

					@Override
					public void onFailure(JsonMessage<MemberRightEntity> response) {
						ShowToast(response.getMessage());
					}

					@Override
					public void onSuccess(
							JsonMessage<MemberRightEntity> response) {
						if (response.isSuccess()) {
							rightEntity = response.getData();
							StringBuilder builder = new StringBuilder();
							// BigDecimal.compareTo returns 1 only when the rate is above zero, so
							// a rate of 0 adds no line, while a rate of 2 adds a line that shows
							// 2.
							if(rightEntity.getPointrate_point().compareTo(BigDecimal.ZERO) == 1)
								builder.append(String.format("消费1元可获得%s积分", rightEntity.getPointrate_point())+"\n");
							if(rightEntity.getPointpayrate_money()>0)
								builder.append(String.format("使用100积分可抵扣%s元", rightEntity.getPointpayrate_money()+"")+"\n");
							builder.append(rightEntity.getMemberright());
							
							// Each line then gets a "· " prefix and a trailing newline, and the
							// last newline is cut off, so "a\nb" becomes "· a\n· b". split drops
							// trailing empty lines.
							String[] textStr  = builder.toString().split("\n");
							
							builder.setLength(0);
							for (int i = 0; i < textStr.length; i++) {
								builder.append(("· " +textStr[i]+"\n"));
							}
							
							rightText.setText(builder.toString().substring(0, builder.length()-1));
						} else {
							ShowToast(response.getMessage());
						}
					}
				}, new AsyncNoticeBean(false, "", context), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// fromActivity comes from initGetData and may be null, in which case the Member/Add branch
		// runs.
		if (fromActivity != null && fromActivity.equals("PaymentMemberList")) {
			topbar.setTitle("添加/选择会员", "");
			scanTextWord.setText("打开微信“扫一扫”，扫描此二维码");
			// Each resume starts one new loop from the current keyStatus.
			searchMemberStatus();
		}else{
			topbar.setTitle("添加会员", "");
			searchAddStatus();
		}
		
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the polling loop; onResume starts it again, so only one loop runs at a time.
		OkHttpClientManager.getInstance().cancelTag(pollTag);
	}

	@Override
	protected void initGetData() {
		// Without an "intent_bundle" extra, fromActivity keeps its previous value.
		Bundle bundle = getIntent().getBundleExtra("intent_bundle");
		if(bundle != null){
			fromActivity = bundle.getString("Tag");
		}
		
	}

	@Override
	protected void widgetListener() {
		// Opening the drawer shows the shade view and turns the arrow down; closing it hides the
		// shade and turns the arrow up.
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				shadeView.setVisibility(View.VISIBLE);
				imageArrow.setImageResource(R.drawable.members_arrow_doubledown);

			}
		});
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				shadeView.setVisibility(View.GONE);
				imageArrow.setImageResource(R.drawable.members_arrow_doubleup);
			}
		});
		
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			@Override
			public void onrightClick() {

			}

			@Override
			public void onleftClick() {
				// The top bar's left button cancels with RESULT_CANCELED.
				backMemberList(false,"");
			}
		});
		
	}
	/**
	 * The activity is started with CLEAR_TOP, so if MainAct is already in the task, the activities
	 * above it, this one included, are finished.
	 */
	private void backMainAct(){
		Intent intent = new Intent();
		intent.setClass(this, MainAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
	}

	/**
	 * With add true, opens MemberDetial for the given guid and waits for its result; with add
	 * false, ends this screen as cancelled.
	 */
	private void backMemberList(boolean add, String memberGuid) {
		if (add) {
			WelcomeAct.myLog(" memberGuid "+memberGuid);
			Bundle bundle = new Bundle();
			bundle.putString("Guid", memberGuid);
			bundle.putString("Tag", Tag);
			switchToActivityForResult(this, MemberDetial.class, bundle,
					MEMBERDETIAL);

		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an accepted MemberDetial result is acted on: a "PayCommonSuccess" caller goes to
		// MainAct, and any other caller receives MemberDetial's data as this activity's result.
		if (requestCode == MEMBERDETIAL && resultCode == Activity.RESULT_OK) {
			if (fromActivity.equals("PayCommonSuccess")) {
				backMainAct();
			}else{
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}
	
	

	/**
	 * Base callback for every request in this activity: it shows the progress dialog when the
	 * notice bean asks for one and dismisses it in onAfter.
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T> {
		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			if (bean.isShow())
				showDialoge(bean.getMessage());
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}

}
