/*
 * Shows a swipeable list of consumption records in which swiping a row offers a revoke button and
 * tapping a row opens OrderDetial for that record's Guid under request code BACKORDER. updateData
 * replaces the contents of the list that the adapter renders. A bill can be revoked here, through
 * backOrder posting to CheckOut/Revoke, or on the detail screen, which returns result code 2 with
 * the bill number. Either way the matching record's isundo becomes "true" and the adapter is
 * refreshed. MyResultCallback wraps each request with a progress dialog when its notice bean asks
 * for one.
 */
package com.draderel.busines.statistic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.statistic.bean.ConsumeRecord;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.adapter.DetialFragmentAdapter;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.fragment.BaseFragment;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.weidget.swipemenulistview.SwipeMenu;
import com.draderel.commonmodule.weidget.swipemenulistview.SwipeMenuCreator;
import com.draderel.commonmodule.weidget.swipemenulistview.SwipeMenuItem;
import com.draderel.commonmodule.weidget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends BaseFragment {
	private SwipeMenuListView listView;
	private List<ConsumeRecord> list = new ArrayList<>();
	private DetialFragmentAdapter adapter;
	private TextView notText;
	private String Tag = "DetailFragment";
	/**
	 * Request code for the detail screen; onActivityResult only reacts when this value comes back.
	 */
	private static final int BACKORDER = 3;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detial, container, false);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		// Views are looked up through the hosting activity rather than the inflated fragment view,
		// so these ids must be findable from mActivity when initData runs.
		listView = (SwipeMenuListView) mActivity
				.findViewById(R.id.fragment_detaial_list);
		notText = (TextView) mActivity.findViewById(R.id.detaual_list_text);
		notText.setCompoundDrawablePadding(Utils.dp2px(mActivity, 16));
		// notText replaces the list whenever the adapter reports no rows.
		listView.setEmptyView(notText);
		// The adapter holds this same list instance, so every later change mutates list in place
		// and then calls notifyDataSetChanged.
		adapter = new DetialFragmentAdapter(mActivity, list);
		listView.setAdapter(adapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));

				deleteItem.setWidth(Utils.dp2px(mActivity, 90));

				deleteItem.setTitleSize(18);
				deleteItem.setTitle("退单");
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Only records not yet revoked send a request; swiping a row whose isundo is
				// "true" does nothing.
				if (!list.get(position).getIsundo().equals("true")) {
					backOrder(list.get(position).getBillnumber(), position);

				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				String guid = list.get(position).getGuid();
				Bundle bundle = new Bundle();
				bundle.putString("Guid", guid);
				// The host activity must be a BaseActivity for this cast to succeed.
				BaseActivity baseActivity = (BaseActivity) mActivity;
				baseActivity.switchToActivityForResult(mActivity,
						OrderDetial.class, bundle, BACKORDER);

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WelcomeAct.myLog("  detailFragment requestCode == "+requestCode);
		switch (requestCode) {
		case BACKORDER:
			switch (resultCode) {
			case BaseActivity.RESULT_OK:

				break;
			// Result 2 is what OrderDetial sets after a successful revoke, with the revoked bill
			// number in the BillNumber extra.
			case 2:
				String billnumber = data.getStringExtra("BillNumber");
				int len = list.size();
				// Linear scan that stops at the first record with that bill number, so only one
				// row is marked revoked.
				for (int s = 0; s < len; s++) {
					if (list.get(s).getBillnumber().equals(billnumber)) {
						WelcomeAct.myLog("billnumber == " + billnumber);
						list.get(s).setIsundo("true");
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Base for request callbacks that opens a dialog with the bean's message before the request,
	 * when the bean asks for it, and dismisses it afterwards.
	 */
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

	private void backOrder(String billNumber, final int position) {
		// The bill number goes both into the endpoint path and into the request body.
		String action = "CheckOut/Revoke/" + billNumber;
		OkHttpClientManager.getInstance().postAsync(action, billNumber,
				new MyResultCallback<JsonMessage<String>>() {
					@Override
					public void onFailure(JsonMessage<String> response) {
						Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(JsonMessage<String> response) {
						// A response can arrive yet report failure, in which case its message is
						// shown and the row is left unchanged.
						if (response.isSuccess()) {
							// position is the row index captured when the swipe menu was clicked.
							list.get(position).setIsundo("true");
							adapter.notifyDataSetChanged();
						} else {

							Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new AsyncNoticeBean(true, "", mActivity), Tag);

	}

	public void updateData(List<ConsumeRecord> records) {
		// Copying into the existing list keeps the adapter's reference valid; for example,
		// replacing 3 records with 2 leaves exactly 2 rows.
		if (list.size() > 0) {
			list.clear();
		}
		for (ConsumeRecord record : records) {
			list.add(record);
		}
		adapter.notifyDataSetChanged();

	}

}
