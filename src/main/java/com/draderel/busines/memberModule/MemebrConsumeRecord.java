/*
 * Shows one member's consumption records: a list, a total amount and a record count. The screen's
 * hooks bind views, read the MemberEntity passed in the "intent_bundle" extra, and attach an
 * adapter over the shared records list. They then start an asynchronous request whose success
 * callback refills that list in place and fills in the totals. loadConsumeInfo reads memberEntity,
 * so initGetData must have run before init. MyResultCallback shows a progress dialog around the
 * request and dismisses it afterwards.
 */
package com.draderel.busines.memberModule;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.busines.statistic.bean.BillRecords;
import com.draderel.busines.statistic.bean.ConsumeRecord;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.adapter.ConsumeRecordAdapter;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.view.Topbar;

import java.util.ArrayList;
import java.util.List;

public class MemebrConsumeRecord extends BaseActivity{
	private MemberEntity memberEntity;
	private ListView consumeRecordList;
	private RelativeLayout consumeRela;
	private LinearLayout noconsumeLine;
	/**
	 * The adapter is built on this same list, so it is cleared and refilled in place and then
	 * notifyDataSetChanged makes the list view show the new rows.
	 */
	private List<ConsumeRecord> records = new ArrayList<ConsumeRecord>();
	private ConsumeRecordAdapter adapter;
	private BillRecords billRecords;
	private TextView totalmoneyText, countText;
	private String Tag = "MemebrConsumeRecord";
	
	@Override
	protected int getContentViewId() {	
		return R.layout.activity_consume_record;
	}

	@Override
	protected void findViews() {
		totalmoneyText = (TextView) findViewById(R.id.consumerecord_text_money);
		countText = (TextView) findViewById(R.id.consumerecord_text_conut);
		consumeRecordList = (ListView) findViewById(R.id.consumerecord_list);
		noconsumeLine = (LinearLayout) findViewById(R.id.line_noconsume);
		consumeRela = (RelativeLayout) findViewById(R.id.rela_consume);
	}

	@Override
	protected void initGetData() {
		// No null check here, so the caller must always supply "intent_bundle" with a serializable
		// "MemberEntity" entry.
		Bundle bundle = getIntent().getBundleExtra("intent_bundle");
		memberEntity = (MemberEntity) bundle.getSerializable("MemberEntity");

	}

	@Override
	protected void init() {
		topbar.setTitle("消费记录", "");
		adapter = new ConsumeRecordAdapter(this, records);
		consumeRecordList.setAdapter(adapter);
		loadConsumeInfo();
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
	
	private void loadConsumeInfo(){
		// For a member whose guid is "abc" this requests "Statistics/ConsumeRecords/abc?isundo=0".
		String action = "Statistics/ConsumeRecords/"+memberEntity.getGuid()+"?isundo="+0;
		OkHttpClientManager.getInstance().getAsyn(action, new MyResultCallback<JsonMessage<BillRecords>>() {
			
			@Override
			public void onFailure(JsonMessage<BillRecords> response) {
				
			}
			
			@Override
			public void onSuccess(JsonMessage<BillRecords> response) {
				if (response.isSuccess()){
					billRecords = response.getData();
					WelcomeAct.myLog("records ----->>> " +records.size());
					// Clearing before the refill keeps a repeated load from showing the same
					// records twice.
					records.clear();
					// Only one of the two areas is made visible per response, the record panel or
					// the empty-state line; neither is hidden again here.
					if (billRecords.getConsumerecord().size()>0){
						consumeRela.setVisibility(View.VISIBLE);
					}else {
						noconsumeLine.setVisibility(View.VISIBLE);
					}

					for (ConsumeRecord bean : billRecords.getConsumerecord()) {
						records.add(bean);
						WelcomeAct.myLog(" ---------record  + " + bean.getRealpay());
					}
					adapter.notifyDataSetChanged();
					totalmoneyText.setText(billRecords.getTotalconsumemoney());
					countText.setText(billRecords.getTotalconsumecount());
				}else {			
					ShowToast(response.getMessage());	
				}				
			}
		}, new AsyncNoticeBean(true, "", context), Tag);
	}
	
	/**
	 * Wraps every request's callbacks so that a dialog opens before the call when the notice bean
	 * asks for one and always closes in onAfter.
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T>{

		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			if (bean.isShow()){
				showDialoge(bean.getMessage());
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}	
		
	}


}
