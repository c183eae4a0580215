/*
 * Shows one consumption bill's details and lets the user revoke it. initGetData reads the Guid
 * from the launching intent, and init requests Statistics/ConsumeDetails for that Guid. On success
 * it stores the BillDetails and calls initData, which fills the views and the tag labels. Revoking
 * posts to CheckOut/Revoke for the bill number. On success it finishes with result code 2 and a
 * BillNumber extra, so DetailFragment can mark the row as revoked. backOrder reads billDetails,
 * which is only assigned after the detail load succeeds.
 */
package com.draderel.busines.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.statistic.bean.BillDetails;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.label.FlowLayout;
import com.draderel.commonmodule.weidget.label.TagItem;

import java.util.ArrayList;
import java.util.List;

public class OrderDetial extends BaseActivity {
	private TextView moneyText;
	private TextView shouldepayText;
	private TextView paidpointText;
	private TextView paidcouponText;
	private TextView totalpayText;
	private TextView memberText;
	private TextView orderText;
	private TextView timeText;
	private TextView paytypeText;
	private TextView pointText;
	private TextView backText;
	private ImageView statusIma;
	private FlowLayout flowLayout;
	private BillDetails billDetails;
	private String guid;
	private Bundle bundle;
	private String Tag = "OrderDetial";
	/**
	 * Stays null unless the bill has a non-empty tag string, which addTag uses to decide whether
	 * to hide the tag area.
	 */
	private String tags[];
	private List<TagItem> mlabeTags = new ArrayList<TagItem>();
	private RelativeLayout tagRela;
	private RelativeLayout parentLayout;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_order_detial;
	}

	@Override
	protected void findViews() {

		moneyText = (TextView) findViewById(R.id.order_text_money);
		shouldepayText = (TextView) findViewById(R.id.order_text_shouldpay);
		paidpointText = (TextView) findViewById(R.id.order_text_pointpay);
		paidcouponText = (TextView) findViewById(R.id.order_text_paidcoupon);
		totalpayText = (TextView) findViewById(R.id.order_text_totalpay);
		memberText = (TextView) findViewById(R.id.order_text_name);
		orderText = (TextView) findViewById(R.id.order_text_order);
		timeText = (TextView) findViewById(R.id.order_text_time);
		paytypeText = (TextView) findViewById(R.id.order_text_paytype);
		pointText = (TextView) findViewById(R.id.order_text_getpoint);
		statusIma = (ImageView) findViewById(R.id.order_image_status);
		flowLayout = (FlowLayout) findViewById(R.id.order_label);
		backText = (TextView) findViewById(R.id.order_text_back);
		tagRela = (RelativeLayout) findViewById(R.id.deital_linel_label);
		parentLayout = (RelativeLayout) findViewById(R.id.order_detail_parent);
		// The content stays hidden until details arrive, and initData then reveals it. A failed
		// load leaves the screen empty.
		parentLayout.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void initGetData() {
		// The caller must pass a bundle under intent_bundle holding Guid; DetailFragment supplies
		// the tapped record's Guid.
		bundle = getIntent().getBundleExtra("intent_bundle");
		guid = bundle.getString("Guid");

	}

	@Override
	protected void init() {
		topbar.setTitle("订单详情", "");
		loadOrderDetial();

	}

	@Override
	protected void widgetListener() {
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backOrder();

			}
		});
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {

			}

			@Override
			public void onleftClick() {
				// Closing here sets no result of 2, so DetailFragment leaves its row unchanged.
				finish();

			}
		});
	}

	public abstract class MyResultCallback<T> extends ResultBack<T> {
		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			if (bean.isShow()) {
				showDialoge(bean.getMessage());
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}

	private void loadOrderDetial() {
		String action = "Statistics/ConsumeDetails/" + guid;
		OkHttpClientManager.getInstance().getAsyn(action,
				new MyResultCallback<JsonMessage<BillDetails>>() {

					@Override
					public void onFailure(JsonMessage<BillDetails> response) {

					}

					@Override
					public void onSuccess(JsonMessage<BillDetails> response) {
						if (response.isSuccess()) {
							billDetails = response.getData();
							initData();

						}
					}
				}, new AsyncNoticeBean(true, "", context), Tag);

	}

	private void initData() {
		// Real payment fills both the amount field and the total-paid field.
		moneyText.setText(returnMoney(billDetails.getRealpay().toString()));
		shouldepayText.setText(returnMoney(billDetails
				.getTotalmoney().toString()));
		paidpointText.setText(returnMoney(billDetails
				.getPaidpoint().toString()));
		paidcouponText.setText(returnMoney(billDetails
				.getPaidcoupon().toString()));
		totalpayText.setText(returnMoney(billDetails
				.getRealpay().toString()));
		memberText.setText(billDetails.getTruename() == null ? "" : billDetails
				.getTruename());
		orderText.setText(billDetails.getBillnumber());
		timeText.setText(billDetails.getOperatetime());
		// The pay type is turned into text so that changePaytype can compare it against string
		// codes.
		paytypeText.setText(changePaytype(String.valueOf(billDetails
				.getPaytype())));
		pointText.setText(billDetails.getPoint().toString());
		addTag();
		// A revoked bill shows the status image and hides the revoke text; an unrevoked bill does
		// the reverse.
		if (billDetails.isIsundo()) {
			statusIma.setVisibility(View.VISIBLE);
			backText.setVisibility(View.GONE);
		} else {
			statusIma.setVisibility(View.INVISIBLE);
			backText.setVisibility(View.VISIBLE);
		}
		if (parentLayout.getVisibility() == View.INVISIBLE) {
			parentLayout.setVisibility(View.VISIBLE);
		}

	}

	private void addTag() {
		// A null or empty tag string leaves tags unset, so the tag area is hidden below.
		if (billDetails.getTags() != null && !billDetails.getTags().equals("")) {
			// For example "a,b" yields two tags, while "," yields an empty array, which leaves
			// mlabeTags empty and hides the tag area.
			tags = billDetails.getTags().split(",");

		}
		if (tags != null) {

			// Items are appended to mlabeTags without clearing it first, so this relies on
			// initData running once per screen.
			for (int i = 0; i < tags.length; i++) {
				TagItem tagItem = new TagItem();
				tagItem.setTagText(tags[i]);
				// idx matches the item's position both in mlabeTags and in flowLayout.
				tagItem.setIdx(i);
				tagItem.setTagCustomEdit(true);
				mlabeTags.add(tagItem);

			}
			WelcomeAct.myLog(" ------------>>> mlabeTags = " + mlabeTags.size());
			if (mlabeTags.size() > 0) {
				for (int i = 0; i < mlabeTags.size(); i++) {
					initAddText(mlabeTags.get(i), i,
							mlabeTags.get(i).getTagText());
				}
			} else {
				tagRela.setVisibility(View.GONE);
			}
		} else {
			tagRela.setVisibility(View.GONE);

		}

	}

	/**
	 * Inflates one label view, stores it on the matching TagItem and inserts it into flowLayout at
	 * the same index.
	 */
	private void initAddText(TagItem item, int indext, String str) {
		TextView view = (TextView) LayoutInflater.from(this)
				.inflate(R.layout.addtag_text, flowLayout, false);
		view.setText(str);
		view.setActivated(false);
		mlabeTags.get(indext).setmView(view);
		flowLayout.addView(view, indext);

	}

	private String returnMoney(String str) {
		// Prefixes the yuan sign, so "12.5" becomes "￥12.5".
		return "￥" + str;

	}

	/**
	 * Maps numeric pay-type codes to display labels; for example 2 becomes "2" and then the WeChat
	 * payment label, and any code not listed gives an empty string.
	 */
	private String changePaytype(String str) {
		String paytype = "";
		if (str.equals("-1")) {
			paytype = "现金支付";
		} else if (str.equals("5")) {
			paytype = "微信个人收款";
		} else if (str.equals("6")) {
			paytype = "支付宝个人收款";
		} else if (str.equals("2")) {
			paytype = "微信支付";
		} else if (str.equals("0")) {
			paytype = "支付宝支付";
		} else if (str.equals("3")) {
			paytype = "百度支付";
		}
		return paytype;
	}

	private void backOrder() {
		// Same revoke endpoint that DetailFragment calls from its swipe menu.
		String action = "CheckOut/Revoke/" + billDetails.getBillnumber();
		OkHttpClientManager.getInstance().postAsync(action,
				billDetails.getBillnumber(),
				new MyResultCallback<JsonMessage<String>>() {
					@Override
					public void onFailure(JsonMessage<String> response) {

					}

					@Override
					public void onSuccess(JsonMessage<String> response) {
						if (response.isSuccess()) {
							// The launching intent is reused as the result data, with the revoked
							// bill number added to it.
							Intent intent = getIntent();
							intent.putExtra("BillNumber",
									billDetails.getBillnumber());
							// Result code 2 is the value DetailFragment's onActivityResult checks
							// before marking the matching record revoked.
							setResult(2, intent);
							finish();
						}

					}
				}, new AsyncNoticeBean(true, "", context), Tag);

	}

}
