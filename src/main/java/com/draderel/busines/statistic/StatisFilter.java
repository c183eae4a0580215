/*
 * Builds a filter panel of four tag rows (payment type, order status, customer type, and labels
 * supplied by the caller), each a FlowLayout of TextViews whose activated flag is the selection.
 * The list constructor inflates the panel, finds the four flows and calls initData. initData fills
 * one TagItem list per row, then passes every item to that row's init method, which inflates its
 * view, stores it on the item and attaches the click rules. The class never reads the selection
 * back out.
 */
package com.draderel.busines.statistic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.commonmodule.weidget.label.FlowLayout;
import com.draderel.commonmodule.weidget.label.TagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计条件筛选
 *
 */
public class StatisFilter extends LinearLayout {

	/**
	 * Set only by the list constructor. Every init method inflates through it, so tags can only be
	 * built after that constructor assigns it.
	 */
	private Context context;
	@SuppressWarnings("unused")
	private View view;
	@SuppressWarnings("unused")
	private TextView confirmText;
	private FlowLayout paytypeFlow;
	private FlowLayout orderStatusFlow;
	private FlowLayout customeFlow;
	private FlowLayout paymentFlow;
	private List<TagItem> paytypeList = new ArrayList<TagItem>();
	private List<TagItem> orderList = new ArrayList<TagItem>();
	private List<TagItem> customeList = new ArrayList<TagItem>();
	private List<TagItem> paymentList = new ArrayList<TagItem>();
	private String[] typeString = new String[] { "全部", "现金", "微信", "支付宝" };
	private String[] orderString = new String[] { "全部", "正常", "退单" };
	private String[] customeString = new String[] { "全部", "会员", "非会员" };
	private List<String> payStringList = new ArrayList<String>();

	/**
	 * The two XML constructors only call super, so context and the flows stay null and no tags are
	 * built.
	 */
	public StatisFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatisFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * list gives the label-row texts in order and must be non-null, since initData calls size() on
	 * it. An empty list leaves that row with only 全部.
	 */
	public StatisFilter(Context context,ArrayList<String> list) {
		super(context);
		this.context = context;
		// attachToRoot is true, so the layout becomes this view's child tree and findViewById can
		// reach the flows.
		LayoutInflater.from(context).inflate(
				R.layout.pop_statisc_inflater, this, true);
		paytypeFlow = (FlowLayout) findViewById(R.id.paytyep_tag);
		orderStatusFlow = (FlowLayout) findViewById(R.id.orderstatus_tag);
		customeFlow = (FlowLayout) findViewById(R.id.custome_tag);
		paymentFlow = (FlowLayout) findViewById(R.id.payment_tag);
		this.payStringList = list;
		initData();
	}

	private void initData() {
		// Loop bounds 4, 3 and 3 must equal the lengths of the matching string arrays.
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
		TagItem item = new TagItem();
		item.setIdx(0);
		item.setTagCustomEdit(true);
		item.setTagText("全部");
		paymentList.add(item);
		//将标签添加到FLow中
		for (int i = 0; i < payStringList.size(); i++) {
			TagItem tagIitem = new TagItem();
			tagIitem.setIdx(i+1);
			tagIitem.setTagCustomEdit(true);
			tagIitem.setTagText(payStringList.get(i));
			paymentList.add(tagIitem);
		}
		// 添加 is added only when at least one label was given. Its idx is read before the add: with
		// two labels the list holds 3 items, so it gets idx 4 at list position 3, and its handler
		// treats it as an ordinary label.
		if (paymentList.size()>1) {
			TagItem tagItem = new TagItem();
			tagItem.setIdx(paymentList.size()+1);
			tagItem.setTagCustomEdit(true);
			tagItem.setTagText("添加");
			paymentList.add(tagItem);
		}

		// All views exist before the constructor returns, so the handlers' getmView() lookups by
		// list position always find one.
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
		for (int i = 0; i < paymentList.size(); i++) {
			initPaymentText(paymentList.get(i), i, paymentList.get(i)
					.getTagText());
		}

	}

	/**
	 * 初始化支付方式
	 * @param item
	 * @param indext
	 * @param text
	 */
	private void initPaytypeText(final TagItem item, final int indext,
			String text) {
		// With attachToRoot false the inflater returns the TextView unattached and uses the flow
		// only for layout params; addView below puts it at position indext.
		final TextView view = (TextView) LayoutInflater.from(context).inflate(
				R.layout.statis_text_inflater, paytypeFlow, false);
		view.setText(text);
		paytypeList.get(indext).setmView(view);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For 全部 (index 0), tapping it while active just clears it. Otherwise it turns on
				// and clears every specific type, so it is never active alongside one.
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
					// Specific types toggle independently and can be combined, and any tap on one
					// clears 全部. Example: with 全部 on, tapping 微信 leaves only 微信; tapping 现金 then
					// leaves 现金 and 微信.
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
	 * 初始化订单状态
	 * @param item
	 * @param indext
	 * @param text
	 */
	private void initOrderText(final TagItem item, final int indext,
			String text) {
		final TextView view = (TextView) LayoutInflater.from(context).inflate(
				R.layout.statis_text_inflater, paytypeFlow, false);
		view.setText(text);
		orderList.get(indext).setmView(view);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is a single choice that may be empty: turning one of the three tags on
				// clears the other two, and tapping the active one leaves none. Indexes 0, 1 and 2
				// are fixed, so the row must have exactly three items.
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
	 * 初始化购物者类型
	 * @param item
	 * @param indext
	 * @param text
	 */
	private void initCustomText(final TagItem item, final int indext,
			String text) {
		final TextView view = (TextView) LayoutInflater.from(context).inflate(
				R.layout.statis_text_inflater, paytypeFlow, false);
		view.setText(text);
		customeList.get(indext).setmView(view);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same single-choice rule as the order-status row, over the three customer tags.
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
	 * 初始化标签
	 * @param item
	 * @param indext
	 * @param text
	 */
	private void initPaymentText(TagItem item, final int indext, String text) {
		final TextView view = (TextView) LayoutInflater.from(context).inflate(
				R.layout.statis_text_inflater, paytypeFlow, false);
		view.setText(text);
		paymentList.get(indext).setmView(view);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the payment-type row: 全部 clears every label, including 添加, and any
				// tap on a label clears 全部.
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
				}else {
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
}
