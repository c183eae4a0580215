/*
 * Lets the user pick statistics filters from four tag rows and returns the choice to the caller as
 * Intent extras. init builds the payment-type, order-status and customer rows from fixed arrays,
 * each with its first tag preselected, then requests labels; on success splitLabelDate builds the
 * fourth row. Selection lives only in each TextView's activated flag, reached through the TagItem
 * lists. The top bar's right button runs backFilterResult, which turns the flags into strings,
 * sets RESULT_OK and finishes.
 */
package com.draderel.busines.statistic;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.label.bean.LabelBean;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.label.FlowLayout;
import com.draderel.commonmodule.weidget.label.TagItem;

import java.util.ArrayList;
import java.util.List;

public class StatisFilterAct extends BaseActivity {

	private List<TagItem> paytypeList = new ArrayList<TagItem>();
	private List<TagItem> orderList = new ArrayList<TagItem>();
	private List<TagItem> customeList = new ArrayList<TagItem>();
	private List<TagItem> paymentList = new ArrayList<TagItem>();
	private FlowLayout paytypeFlow;
	private FlowLayout orderStatusFlow;
	private FlowLayout customeFlow;
	private FlowLayout paymentFlow;
	private String[] typeString = new String[] { "全部", "现金", "微信支付", "支付宝" };
	private String[] orderString = new String[] { "全部", "正常", "退单" };
	private String[] customeString = new String[] { "全部", "会员", "非会员" };
	/**
	 * Null until the label request succeeds. backFilterResult uses it to turn selected label texts
	 * into their tagguid values.
	 */
	private List<LabelBean> labelList;
	private List<String> payStringList = new ArrayList<String>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_statis_filter;
	}

	/**
	 * init adds tags to these flows, so they must be found before it runs.
	 */
	@Override
	protected void findViews() {
		paytypeFlow = (FlowLayout) findViewById(R.id.paytyep_tag);
		orderStatusFlow = (FlowLayout) findViewById(R.id.orderstatus_tag);
		customeFlow = (FlowLayout) findViewById(R.id.custome_tag);
		paymentFlow = (FlowLayout) findViewById(R.id.payment_tag);
	}

	@Override
	protected void initGetData() {
	}

	/**
	 * Reads each row's activated state, so every list must already hold its views.
	 * paymentList.get(0) exists only once splitLabelDate has run after a successful label request;
	 * until then no tags are returned.
	 */
	private void backFilterResult() {
		StringBuilder payType = new StringBuilder();
		// With 全部 active, payType stays empty; otherwise each active type appends its code and a
		// comma. Example: 现金 and 支付宝 active give "-1,6,", which is trimmed below to "-1,6". With
		// nothing active the result is also empty.
		if (paytypeList.get(0).getmView().isActivated()) {
			payType.append("");
		} else {
			if (paytypeList.get(1).getmView().isActivated()) {
				payType.append("-1,");
			}
			if (paytypeList.get(2).getmView().isActivated()) {
				payType.append("5,");
			}
			if (paytypeList.get(3).getmView().isActivated()) {
				payType.append("6,");
			}
		}
		// Both of these rows allow only one choice, so an if/else chain is enough: 正常 gives isundo
		// "false", 退单 gives "true", and anything else gives "". For customers, 会员 gives "true" and
		// 非会员 gives "false".
		StringBuilder isundo = new StringBuilder();
		if (orderList.get(1).getmView().isActivated()) {
			isundo.append("false");
		} else if (orderList.get(2).getmView().isActivated()) {
			isundo.append("true");
		} else {
			isundo.append("");
		}
		StringBuilder ismember = new StringBuilder();
		if (customeList.get(1).getmView().isActivated()) {
			ismember.append("true");
		} else if (customeList.get(2).getmView().isActivated()) {
			ismember.append("false");
		} else {
			ismember.append("");
		}
		StringBuilder tags = new StringBuilder();
		if (paymentList.isEmpty() || paymentList.get(0).getmView().isActivated()) {
			tags.append("");
		} else {
			// For each label in response order, appends its tagguid once per active tag whose text
			// equals its tagvalue, so labels sharing a text all contribute. The j != 0 check keeps
			// 全部 out of the match. With no label active, tags stays empty.
			for (int i = 0; i < labelList.size(); i++) {
				for (int j = 0; j < paymentList.size(); j++) {
					TagItem item = paymentList.get(j);
					if (item.getmView().isActivated()) {
						if (item.getTagText().equals(
								labelList.get(i).getTagvalue())) {
							if (j != 0) {
								tags.append(labelList.get(i).getTagguid() + ",");
							}
						}
					}
				}
			}
		}
		// Reuses the launching Intent, so the result keeps its original extras. Each trim is
		// guarded by a length check, since substring(0, -1) on an empty builder would throw.
		Intent intent = getIntent();
		intent.putExtra("paytype", payType.length() > 0 ? payType.toString()
				.substring(0, payType.length() - 1) : payType.toString());
		intent.putExtra("ismember", ismember.toString());
		intent.putExtra("isundo", isundo.toString());
		intent.putExtra("tags", tags.length() > 0 ? tags.toString().substring(
				0, tags.length() - 1) : tags.toString());

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void init() {
		topbar.setTitle("筛选条件", "确认");
		// Bounds 4, 3 and 3 must equal the lengths of the matching string arrays.
		for (int i = 0; i < 4; i++) {
			TagItem item = new TagItem();
			item.setIdx(i);
			item.setTagCustomEdit(true);
			item.setTagText(typeString[i]);
			paytypeList.add(item);
		}
		for (int i = 0; i < 3; i++) {
			TagItem item = new TagItem();
			item.setIdx(i);
			item.setTagCustomEdit(true);
			item.setTagText(orderString[i]);
			orderList.add(item);
		}
		for (int i = 0; i < 3; i++) {
			TagItem item = new TagItem();
			item.setIdx(i);
			item.setTagCustomEdit(true);
			item.setTagText(customeString[i]);
			customeList.add(item);
		}

		for (int i = 0; i < paytypeList.size(); i++) {
			initPaytypeText(paytypeList.get(i), i, paytypeList.get(i)
					.getTagText());
		}
		for (int i = 0; i < orderList.size(); i++) {
			initOrderText(orderList.get(i), i, orderList.get(i).getTagText());
		}
		for (int i = 0; i < customeList.size(); i++) {
			initCustomText(customeList.get(i), i, customeList.get(i)
					.getTagText());
		}
		// The label row is built later, in the request callback, so until then paymentList is
		// empty.
		loadAllLabel();
	}

	/**
	 * 加载所有的标签
	 */
	private void loadAllLabel() {
		String action = "Tag/QueryTags/1";
		OkHttpClientManager.getInstance().getAsyn(action,
				new MyResultCallback<JsonMessage<List<LabelBean>>>() {
				// On failure, or when isSuccess is false, nothing is built: the label row stays
				// empty and backFilterResult returns empty tags.
				@Override
				public void onFailure(JsonMessage<List<LabelBean>> response) {

				}

				@Override
				public void onSuccess(
						JsonMessage<List<LabelBean>> response) {

					if (response.isSuccess()) {
						labelList = response.getData();
						splitLabelDate();
					}
				}
			}, new AsyncNoticeBean(true, "加载会员标签", context), "");
	}

	@SuppressLint("DefaultLocale") 
	private void splitLabelDate() {
		// Position 0 is 全部, and labels follow in response order at positions 1 to n. Each label's
		// idx is set to i, one less than its position, but the handlers and backFilterResult go by
		// position and text, never by idx.
		TagItem item = new TagItem();
		item.setIdx(0);
		item.setTagCustomEdit(true);
		item.setTagText("全部");
		paymentList.add(item);
		//将标签添加到FLow中
		for (int i = 0; i < labelList.size(); i++) {
			Log.d("tagdebug", " tagText --->> "+labelList.get(i).getTagvalue());
			TagItem tagIitem = new TagItem();
			tagIitem.setTagText(labelList.get(i).getTagvalue());
			tagIitem.setIdx(i);
			tagIitem.setTagCustomEdit(true);
			paymentList.add(tagIitem);
		}

		for (int i = 0; i < paymentList.size(); i++) {
			initPaymentText(paymentList.get(i), i, paymentList.get(i).getTagText());
		}
	}

	@Override
	protected void widgetListener() {
		// The left button finishes without setResult, so the caller gets RESULT_CANCELED and no
		// filters.
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {
				backFilterResult();
			}

			@Override
			public void onleftClick() {
				finish();
			}
		});
	}

	/**
	 * Preselects 全部, so the screen opens with no payment-type restriction. 全部 and the specific
	 * types exclude each other, while specific types toggle freely and can be combined. Example:
	 * tapping 微信 turns 全部 off and 微信 on; tapping 全部 then turns 微信 off.
	 */
	private void initPaytypeText(final TagItem item, final int indext,
			String text) {
		final TextView view = (TextView) LayoutInflater.from(this).inflate(
				R.layout.statis_text_inflater, paytypeFlow, false);
		view.setText(text);
		if (indext == 0) {
			view.setActivated(true);
		}
		paytypeList.get(indext).setmView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping an active 全部 only clears it and returns, which can leave the row with
				// nothing active. backFilterResult then sends an empty payType, the same as for
				// 全部.
				if (indext == 0) {
					if (view.isActivated()) {
						view.setActivated(false);
						return;
					}
					view.setActivated(true);
					for (int i = 0; i < paytypeList.size(); i++) {
						if (!(i == 0)) {
							paytypeList.get(i).getmView().setActivated(false);
						}
					}
				} else {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
					}
					if (paytypeList.get(0).getmView().isActivated()) {
						paytypeList.get(0).getmView().setActivated(false);
					}
				}
			}
		});
		paytypeFlow.addView(view, indext);
	}

	/**
	 * Preselects 全部. The handler keeps at most one of the three tags active and lets the active
	 * one be tapped off, so the row may end with none. The fixed indexes 0 to 2 need exactly three
	 * items.
	 */
	private void initOrderText(final TagItem item, final int indext,
			String text) {
		final TextView view = (TextView) LayoutInflater.from(this).inflate(
				R.layout.statis_text_inflater, paytypeFlow, false);
		view.setText(text);
		orderList.get(indext).setmView(view);
		if (indext == 0) {
			view.setActivated(true);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (indext == 0) {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
						for (int i = 0; i < orderList.size(); i++) {
							if (!(i == 0)) {
								orderList.get(i).getmView().setActivated(false);
							}
						}
					}
				} else if (indext == 1) {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
						orderList.get(0).getmView().setActivated(false);
						orderList.get(2).getmView().setActivated(false);
					}
				} else {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
						orderList.get(0).getmView().setActivated(false);
						orderList.get(1).getmView().setActivated(false);
					}
				}
			}
		});
		orderStatusFlow.addView(view, indext);
	}

	/**
	 * Same preselection and single-choice rule as the order row, over the customer tags.
	 */
	private void initCustomText(final TagItem item, final int indext,
			String text) {
		final TextView view = (TextView) LayoutInflater.from(this).inflate(
				R.layout.statis_text_inflater, paytypeFlow, false);
		view.setText(text);
		if (indext == 0) {
			view.setActivated(true);
		}
		customeList.get(indext).setmView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (indext == 0) {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
						for (int i = 0; i < customeList.size(); i++) {
							if (!(i == 0)) {
								customeList.get(i).getmView()
										.setActivated(false);
							}
						}
					}
				} else if (indext == 1) {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
						customeList.get(0).getmView().setActivated(false);
						customeList.get(2).getmView().setActivated(false);
					}
				} else {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
						customeList.get(0).getmView().setActivated(false);
						customeList.get(1).getmView().setActivated(false);
					}
				}
			}
		});
		customeFlow.addView(view, indext);
	}

	/**
	 * Called for each label-row item as the response is handled, so all views exist by the time a
	 * tap arrives and the handler's getmView() calls find one. 全部 starts active, so no tag filter
	 * applies until a label is picked.
	 */
	private void initPaymentText(final TagItem item, final int indext, String text) {
		final TextView view = (TextView) LayoutInflater.from(this).inflate(
				R.layout.statis_text_inflater, paytypeFlow, false);
		view.setText(text);
		if (indext == 0) {
			view.setActivated(true);
		}
		paymentList.get(indext).setmView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (indext == 0) {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
						for (int i = 0; i < paymentList.size(); i++) {
							if (!(i == 0)) {
								paymentList.get(i).getmView().setActivated(false);
							}
						}
					}
				} else {
					if (view.isActivated()) {
						view.setActivated(false);
					} else {
						view.setActivated(true);
					}
					if (paymentList.get(0).getmView().isActivated()) {
						paymentList.get(0).getmView().setActivated(false);
					}
				}
			}
		});
		paymentFlow.addView(view, indext);

	}

	/**
	 * 保存 dismisses the dialog and returns the filters through backFilterResult; 不保存 dismisses it
	 * and finishes without a result.
	 */
	private void showAlertDialoge() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否保存本次设置？");
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				backFilterResult();
			}
		});
		builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * An inner class of the activity, so its callbacks can call the activity's showDialoge and
	 * dissMissDialoge. onBefore shows a dialog with the notice's message when notice.isShow() is
	 * true, and onAfter dismisses it. Both call super first.
	 */
	public abstract  class MyResultCallback<T> extends ResultBack<T> {
		@Override
		public void onBefore(Request request, AsyncNoticeBean notice) {
			super.onBefore(request, notice);
			if (notice.isShow())
				showDialoge(notice.getMessage());
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}

}
