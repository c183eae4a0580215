/*
 * Shows a personal WeChat or Alipay collection QR code with the amount to collect, then records
 * the sale once the cashier confirms payment. payType from the bundle picks the titles, the notice
 * text and the server parameter name. loadParameter fetches the QR image URL stored under that
 * parameter and hands it to the image loader. The success button posts the ConsumeEntity as JSON
 * to "CheckOut/Consume". A successful reply opens PayMeberSuccess when a MemberEntity came in, or
 * PayCommonSuccess otherwise, carrying the returned CompleteConsumeEntity. Both requests go
 * through MyResultCallback, which shows and dismisses a progress dialog around them.
 */
package com.draderel.busines.gethering;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.okhttp.Request;
import com.draderel.busines.gethering.bean.CompleteConsumeEntity;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.bean.ConsumeEntity;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.view.Topbar;

/**
 * 个人收钱码
 */
public class PayQrcodeAct extends BaseActivity implements View.OnClickListener {
	private TextView payText,noticetext;
	private Button resultButton;
	private Bundle bundle;
	private int payType;// 1 微信，否则支付宝
	private ConsumeEntity consumeEntity;
	private CompleteConsumeEntity completeConsumeEntity;
	private MemberEntity memberEntity;
	private ImageView qrImage;
	/**
	 * Built in initImageOptions and read by the QR load callback, so it must be set before
	 * loadParameter runs.
	 */
	private DisplayImageOptions options;
	private String Tag = "PayQrcodeAct";

	@Override
	protected int getContentViewId() {
		return R.layout.activity_payresult;
	}

	/**
	 * 二维码加载优化设置参数
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.basic_normal_img).showImageForEmptyUri(R.drawable.basic_normal_img) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.basic_normal_img_fail) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.build();
	}

	/**
	 * 加载二维码
	 */
	private void loadParameter() {
		String typeName = null;
		if (payType == 1) {
			typeName = "PersonalWeixinQrPath";
		} else {
			typeName = "PersonalAlipayQrPath";
		}

		// For example, payType 1 gives "Settings/GetParameterValue/PersonalWeixinQrPath", and any
		// other value requests the Alipay path.
		String action = "Settings/GetParameterValue/" + typeName;

		OkHttpClientManager.getInstance().getAsyn(action,
				new MyResultCallback<JsonMessage<String>>() {

					@Override
					public void onFailure(JsonMessage<String> response) {
					}

					@Override
					public void onSuccess(JsonMessage<String> response) {
						// Only a successful reply with a non-empty URL reaches the image loader.
						// Failures and empty data leave qrImage as it is.
						if (response.isSuccess()) {
							if (response.getData() != null
									&& !response.getData().equals("")) {
								String url = response.getData();
								imageLoader.displayImage(url, qrImage, options);
							}
						}
					}
				}, new AsyncNoticeBean(true, "", context), Tag);
	}

	@Override
	protected void findViews() {
		resultButton = (Button) findViewById(R.id.pay_button_success);
		qrImage = (ImageView) findViewById(R.id.pay_imag_qrcode);
		payText = (TextView) findViewById(R.id.pay_text_money);
		noticetext =(TextView) findViewById(R.id.pay_text_notice);

	}

	@Override
	protected void initGetData() {
		bundle = getIntent().getBundleExtra("intent_bundle");
		// bundle is used without a null check, so the launching intent must carry "intent_bundle"
		// with a ConsumeEntity. A missing "PayType" reads as 0 and selects Alipay.
		consumeEntity = (ConsumeEntity) bundle.getSerializable("ConsumeEntity");
		payType = bundle.getInt("PayType");
		memberEntity = (MemberEntity) bundle.getSerializable("MemberEntity");
	}

	@Override
	protected void init() {
		// The options are built first because the load started next reads them in its callback.
		initImageOptions();
		loadParameter();
		if (payType == 1) {
			topbar.setTitle("微信个人收款", "");
			noticetext.setText(getResources().getString(R.string.qr_notice_weixin));
		} else {
			topbar.setTitle("支付宝个人收款", "");
			noticetext.setText(getResources().getString(R.string.qr_notice_alipay));
		}
		payText.setText("￥" + consumeEntity.getPaidthirdpay());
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
		resultButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_button_success:
			checkOutOK();
			break;
		}
	}

	/**
	 * 结账请求
	 */
	private void checkOutOK() {
		String action = "CheckOut/Consume";
		String consumeStr = JsonParse.toJsonString(consumeEntity);
		OkHttpClientManager.getInstance().postAsync(action, consumeStr, new MyResultCallback<JsonMessage<CompleteConsumeEntity>>() {
				
						@Override
						public void onFailure(JsonMessage<CompleteConsumeEntity> response) {
							
						}
				
						@Override
						public void onSuccess(JsonMessage<CompleteConsumeEntity> response) {
							// A reply without success keeps this screen open. The server message
							// is toasted in either case.
							if (response.isSuccess()) {
								completeConsumeEntity = response.getData();
								qrCheckoutSuccess();
							}
							ShowToast(response.getMessage());
						}
					}, new AsyncNoticeBean(true, "正在结账", context),Tag);

	}

    /**
     * 二维码结账成功
     */
	private void qrCheckoutSuccess() {
		bundle = new Bundle();
		bundle.putSerializable("CompleteConsumeEntity", completeConsumeEntity);
		bundle.putString("Tag", Tag);
		WelcomeAct.myLog("consumEntity ---->> "+consumeEntity.getMemberguid());
		// memberEntity is null when the bundle had no "MemberEntity", which routes the user to the
		// non-member result.
		if (memberEntity == null) {
			switchToActivity(this, PayCommonSuccess.class, bundle);
		} else {
			bundle.putSerializable("MemberEntity", memberEntity);
			switchToActivity(this, PayMeberSuccess.class, bundle);
		}
	}
	
	/**
	 * 请求回调封装类
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T> {
		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			// The dialog appears, with the bean's message, only when the AsyncNoticeBean asks for
			// it. Both requests here pass true.
			if (bean.isShow()) {
				showDialoge(bean.getMessage());
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			// Dismissal runs after every request, whether or not a dialog was shown.
			dissMissDialoge();
		}
	}

}
