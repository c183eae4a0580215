/*
 * Base for member-list screens: a searchable list sorted by pinyin, with a letter side bar,
 * pull-to-refresh and an SQLite cache of members. init builds the sort adapter and loads the
 * cached rows for the saved account through getDbdate; only when the cache is empty does it fetch
 * from the server right away. It then calls the subclass hook initMember and installs the refresh
 * listener, whose refresh calls getMemberList again. getMemberList replaces the list with the
 * server's members, assigns each a sort letter, sorts them, updates the footer count and rewrites
 * the cache. Typing in the search header re-filters the list on each change.
 */
package com.draderel.busines.memberModule.baseMember;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.bean.MemberAdapterBean;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.database.DatabaseHelper;
import com.draderel.commonmodule.sortListview.CharacterParser;
import com.draderel.commonmodule.sortListview.ClearEditText;
import com.draderel.commonmodule.sortListview.PinyinComparator;
import com.draderel.commonmodule.sortListview.SideBar;
import com.draderel.commonmodule.sortListview.SortAdapter;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.view.PullrefershListview;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseMember extends BaseActivity { 
	private ClearEditText mClearEditText;
	protected PullrefershListview lvContact;
	protected CharacterParser characterParser;
	protected PinyinComparator pinyinComparator;
	protected SortAdapter contactAdapter;
	protected WindowManager mWindowManager;
	protected FrameLayout fLayout;
	protected LinearLayout parentLine, notmemberLine;
	protected RelativeLayout sendcouponLin;
	protected TextView sendNumText, sendText, numText;
	protected SideBar sideBar;
	protected TextView mDialogText;
	/**
	 * Given to adapterBean in init; filterData searches this list and, when the search is empty,
	 * shows it unfiltered.
	 */
	protected List<MemberEntity> listEntities = new ArrayList<MemberEntity>();
	protected MemberAdapterBean adapterBean;
	/**
	 * Read only once in init, so a subclass must set it before init runs.
	 */
	protected boolean showcheck;
	protected Bundle bundle;


	@Override
	protected int getContentViewId() {
		return R.layout.activity_memeberlist;
	}

	@Override
	protected void findViews() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		fLayout = (FrameLayout) findViewById(R.id.member_null_frame);
		parentLine = (LinearLayout) findViewById(R.id.memberlist);
		notmemberLine = (LinearLayout) findViewById(R.id.not_member);
		lvContact = (PullrefershListview) findViewById(R.id.memberlist_listview);
		lvContact.setFreshcolor(1);
		View view = LayoutInflater.from(this).inflate(R.layout.memberlist_text_num, null);
		numText = (TextView) view.findViewById(R.id.memberlist_num);
		// The footer and the header are both added here, before init calls setAdapter, which older
		// ListView versions require.
		lvContact.addFooterView(view);
		sendcouponLin = (RelativeLayout) findViewById(R.id.memberlist_line_send);
		sendNumText = (TextView) findViewById(R.id.memberlist_text_chooseNum);
		sendText = (TextView) findViewById(R.id.memberlist_text_sendcoupon);
		View headview = LayoutInflater.from(this).inflate(R.layout.clear_edit, null);
		mClearEditText = (ClearEditText) headview.findViewById(R.id.member_edit_search);
		lvContact.addHeaderView(headview);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Runs on every keystroke, including a cleared box, which restores the full list.
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//SideBar右侧快速定位
		mDialogText = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.memeblist_sideBar);
		sideBar.setTextView(mDialogText);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() 
		{

			@Override
			public void onTouchingLetterChanged(String s) {
				//移动到该字符的选中状态
				int position = contactAdapter.getPositionForSection(s.charAt(0));
				// -1 means no member falls under that letter, so the list does not move. The
				// search header takes row 0, so a first "L" member at adapter position 5 is list
				// row 6.
				if(position != -1){
					lvContact.setSelection(position + lvContact.getHeaderViewsCount());
				}				
			}
		});
		
		sendcouponLin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//暂时没用
			}
		});

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void init() {
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		adapterBean = new MemberAdapterBean();
		adapterBean.setList(listEntities);
		adapterBean.setShowcheck(showcheck);
		adapterBean.setImageLoader(imageLoader);

		contactAdapter = new SortAdapter(this, adapterBean);
		//加载数据库缓存的会员数据
		getDbdate();
		lvContact.setAdapter(contactAdapter);
		initMember();
		lvContact.setonRefreshListener(new BaseMemberRefreshListener(this));
	}

	/**
	 * Subclass hook, called after the cache load and before pull-to-refresh is enabled.
	 */
	protected abstract void initMember();

	protected void getMemberList(){
		String action = "Member/QueryMemberList";
		OkHttpClientManager.getInstance().getAsyn(action, new MyResultCallback<JsonMessage<List<MemberEntity>>>() {

			@Override
			public void onFailure(JsonMessage<List<MemberEntity>> response) {
				ShowToast(response.getMessage());
				lvContact.onRefreshComplete();
			}

			@Override
			public void onSuccess(JsonMessage<List<MemberEntity>> response) {

				if (response.isSuccess()){
					if (response.getData().size() == 0) {
						notmemberLine.setVisibility(View.VISIBLE);
					}
					//返回成功后清空list
					listEntities.clear();
					// Both lists are emptied so that a refresh replaces the members instead of
					// appending to them.
					adapterBean.getList().clear();
					//添加数据
					for (int i = 0; i < response.getData().size(); i++) {
						MemberEntity bean = response.getData().get(i);
						adapterBean.getList().add(bean);
						//获取会员名字的全拼
						String name = bean.getTruename();
						String pinyin = characterParser.getSelling(name);	
						// For example, "zhangsan" gives "Z", while a digit, a symbol or an empty
						// name falls under "#".
						String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();	
						if (sortString.matches("[A-Z]")) {
							// Index i matches bean because the list was emptied before the loop
							// and gains exactly one entry per pass.
							adapterBean.getList().get(i).setSortLetters(sortString.toUpperCase());
						}else {
							adapterBean.getList().get(i).setSortLetters("#");
						}

						adapterBean.getList().get(i).setCheckStatus(false);
					}
					// The footer shows the total count, for example "共12位会员" for 12 members.
					numText.setText(String.format("共%s位会员", adapterBean.getList().size()));
					// Sorted once, after every sort letter has been set.
					Collections.sort(adapterBean.getList(), pinyinComparator);

					contactAdapter.notifyDataSetChanged();
					// The cache is rewritten only after a successful response.
					setDbdate();
				}else {
					ShowToast(response.getMessage());
				}
				// The list frame is made visible after any response, success or not.
				if (fLayout.getVisibility() == View.INVISIBLE) {
					fLayout.setVisibility(View.VISIBLE);
				}
			}
		},new AsyncNoticeBean(false, "获取会员列表", context), "-1");
	}


	/**
	 * Keeps members whose name contains the text, whose pinyin starts with it, or whose phone
	 * contains it; "zh" matches a name whose pinyin is "zhangsan". An empty filter sorts
	 * listEntities itself and passes that list to the adapter.
	 */
	private void filterData(String filterStr){
		List<MemberEntity> filterDateList = new ArrayList<MemberEntity>();
		
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = listEntities;
		}else{
			filterDateList.clear();
			for(MemberEntity sortModel : listEntities){
				String name = sortModel.getTruename();	
				String telephone = sortModel.getMobile();	
				// A missing phone is treated as empty so that indexOf can run on it.
				if (telephone == null){
					telephone = "";
				}
				if(name.indexOf(filterStr.toString()) != -1 ||
						characterParser.getSelling(name).startsWith(filterStr.toString())||
						telephone.indexOf(filterStr.toString()) != -1){
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		contactAdapter.updateListView(filterDateList);
	}
	
	public abstract class MyResultCallback<T> extends ResultBack<T>{

		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			if (bean.isShow()){
				showDialoge(bean.getMessage());
			}
		}

		@Override
		public void onError(Request request, Exception e, AsyncNoticeBean bean) {
			WelcomeAct.myLog("------------------->>> member error");
			// Only a host-lookup failure gets a toast; other errors just reveal the list frame.
			if(e instanceof UnknownHostException){
				ShowToast("当前网络不可用");
			}
			if (fLayout.getVisibility() == View.INVISIBLE) {
				fLayout.setVisibility(View.VISIBLE);
			}
		}

        @Override
		public void onAfter() {
			super.onAfter();
			// onAfter stops the pull-to-refresh indicator and closes any dialog.
			lvContact.onRefreshComplete();
			dissMissDialoge();
		}
	}

	/**
	 * Every row of Memberlist is deleted, not just this account's, and then the current list is
	 * inserted in one batch tagged with the saved account.
	 */
	private void setDbdate() {
		String account = CacheUtils.getStringpreferenceValue(context, "account");

		List<ContentValues> contentValues = new ArrayList<ContentValues>();

		String sql = "Delete  from Memberlist";
		DatabaseHelper db = getDB();
		db.execSQL(sql);
		WelcomeAct.myLog(" size --- = "+adapterBean.getList().size());
		for (MemberEntity member : adapterBean.getList()) {
			ContentValues cValues = new ContentValues();
			cValues.put("account", account);
			cValues.put("guid", member.getGuid());
			cValues.put("truename", member.getTruename());
			cValues.put("imagepath", member.getImagepath());
			if (member.getMobile() == null){
				// A null phone is replaced by "" on the entity itself, not only in the stored row.
				member.setMobile("");
			}
			cValues.put("mobile", member.getMobile());
			contentValues.add(cValues);
			
		}
		getDB().insert("Memberlist", contentValues);
	}
	
	private void getDbdate() {
		String account = CacheUtils.getStringpreferenceValue(context, "account");
		//获取数据库对应账号的会员列表
		// 单引号转义，避免拼接进SQL时出错
		String safeAccount = account == null ? null : account.replace("'", "''");
		String sql = String.format("Select * from Memberlist where account ='%s'", safeAccount);
		// Columns are read by position, so getString(2) to getString(5) rely on the table order
		// guid, truename, imagepath, mobile.
		Cursor cursor = getDB().query(sql);
		if (cursor.getCount()>0) {

		// The do-while reads the current row before moving, so it relies on the cursor from query
		// already being on its first row.
		do {
			MemberEntity memberEntity = new MemberEntity();
			memberEntity.setGuid(cursor.getString(2));
			memberEntity.setTruename(cursor.getString(3));
			memberEntity.setImagepath(cursor.getString(4));
			memberEntity.setMobile(cursor.getString(5));
			//获取会员名字的全拼
			String name = memberEntity.getTruename();
			String pinyin = characterParser.getSelling(name);	
			String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();	
			if (sortString.matches("[A-Z]")) {
				memberEntity.setSortLetters(sortString.toUpperCase());
			}else {
				memberEntity.setSortLetters("#");
			}
			memberEntity.setCheckStatus(false);

			// Cached members are appended to whatever the adapter list already holds; nothing
			// clears it first.
			adapterBean.getList().add(memberEntity);
		} while (cursor.moveToNext());
		numText.setText(String.format("共%s位会员", adapterBean.getList().size()));
		Collections.sort(adapterBean.getList(), pinyinComparator);
		contactAdapter.notifyDataSetChanged();  //适配器数据集发生改变，更新adapter
		if (fLayout.getVisibility() == View.INVISIBLE) {
			fLayout.setVisibility(View.VISIBLE);
		}
		}else {
			// An empty cache falls back to the server list, which then fills the cache through
			// setDbdate.
			getMemberList();
		}
		cursor.close();

	}
	
}
