/*
 * Shows the shop's member list and opens the screen to add a member or to view one member. Results
 * from those two screens come back through onActivityResult, keyed by request code. An added
 * member is put into the adapter list and sorted by the first letter of its name's spelling. The
 * member count label is refreshed, and a row is written to the local Memberlist table unless that
 * guid is already there. A detail result either deletes the member at the returned position or
 * replaces it with the edited entity, and the database is changed to match.
 */
package com.draderel.busines.memberModule.baseMember;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.dianjia.R;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.AddMemerAct;
import com.draderel.busines.memberModule.MemberDetial;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.view.Topbar;

import java.util.Collections;

/**
 * 通用界面
 */
public class CommonMemberList extends BaseMember implements AdapterView.OnItemClickListener {
	/**
	 * Sent as "Tag" in each bundle passed to the add and detail screens, so the opened screen
	 * receives this caller's name.
	 */
	private String Tag = "CommonMemberList";
	/**
	 * Request codes that tell onActivityResult which started screen a result comes from; the two
	 * must differ.
	 */
	private static final int MEMBERDETIAL = 1;
	private static final int ADDMEMBER = 2;
	@Override
	protected void initMember() {
		topbar.setTitle("会员", "");
		topbar.setbarBackgroup(R.drawable.members_btn_add);
		sendcouponLin.setVisibility(View.GONE);
	}

	@Override
	protected void initGetData() {

	}
	/**
	 * 注册监听
	 */
	@Override
	protected void widgetListener() {
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			@Override
			public void onrightClick() {
				Bundle bundle = new Bundle();
				bundle.putString("Tag", Tag);
				// The "no member" notice is hidden before the add screen opens; the cancel branch
				// in onActivityResult shows it again if the list is still empty.
				if (notmemberLine.getVisibility()==View.VISIBLE) {
					notmemberLine.setVisibility(View.GONE);
				}
				switchToActivityForResult(CommonMemberList.this, AddMemerAct.class, bundle,ADDMEMBER);
			}

			@Override
			public void onleftClick() {
				finish();
			}
		});
		lvContact.setOnItemClickListener(this);
	}

	/**
	 * listview点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		WelcomeAct.myLog(" position   ----->> "+position);
		// Positions 0 and 1 are ignored; from position 2 the adapter index is position minus 2, so
		// a tap at position 5 opens item 3. That adjusted index is sent as "position" and comes
		// back to afterEditmember.
		if(position>=2){
			int newpostion = position-2;
			WelcomeAct.myLog(" position -2   ----->> "+newpostion);
			MemberEntity memberEntity = (MemberEntity) contactAdapter
					.getItem(newpostion);
			bundle.putSerializable("Guid", memberEntity.getGuid());
			bundle.putInt("position", newpostion);
			bundle.putString("Tag", Tag);
			switchToActivityForResult(this, MemberDetial.class, bundle,MEMBERDETIAL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MEMBERDETIAL://后续操作
			if (resultCode == RESULT_OK) {
				afterEditmember(data);
			}
			break;
		case ADDMEMBER://后续操作 
			WelcomeAct.myLog("ADDMEMBER -- resultCode = "+resultCode+" RESULT_OK = "+RESULT_OK);
			if (resultCode == RESULT_OK) {
				MemberEntity memberEntity = (MemberEntity)data.getSerializableExtra("MemberEntity");
				//判断是否有过数据，有的话则不添加  数据库
				String sql = String.format("Select * from Memberlist where guid ='%s'", memberEntity.getGuid());
				Cursor cursor = getDB().query(sql);
				if (cursor.getCount()<=0) {
					String name = memberEntity.getTruename();
					// The sort letter is the first letter of the name's spelling, upper-cased. A
					// spelling starting "li" gives "L". Anything outside A-Z, or an empty
					// spelling, goes under "#".
					String sortString = characterParser.getSelling(name);
					sortString = sortString.isEmpty() ? "#" : sortString.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						memberEntity.setSortLetters(sortString.toUpperCase());
					} else {
						memberEntity.setSortLetters("#");
					}
					memberEntity.setCheckStatus(false);
					adapterBean.getList().add(memberEntity);
					// The list is sorted again after the append so the new member lands in its
					// letter group; with 10 members the label then reads "共11位会员".
					Collections.sort(adapterBean.getList(), pinyinComparator);
					numText.setText(String.format("共%s位会员", adapterBean.getList().size()));
					contactAdapter.notifyDataSetChanged();
					// Each row stores the "account" preference value alongside the member's
					// fields.
					String account = CacheUtils.getStringpreferenceValue(
							context, "account");
					ContentValues cv = new ContentValues();
					cv.put("account", account);
					cv.put("guid", memberEntity.getGuid());
					cv.put("truename", memberEntity.getTruename());
					cv.put("imagepath", memberEntity.getImagepath());
					// A null mobile becomes an empty string, on the entity as well as in the row.
					if (memberEntity.getMobile()==null) {
						memberEntity.setMobile("");
					}
					cv.put("mobile", memberEntity.getMobile());
					//新会员写入数据库
					getDB().insert("Memberlist", cv);
				}
				// The cursor is closed whether or not a row was inserted.
				cursor.close();
			} else if (adapterBean.getList().size() == 0) {
				// Cancelled with still no member: the notice hidden on opening shows again.
				notmemberLine.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 返回后的操作
	 */
	private void afterEditmember(Intent data) {
		// The position is read from the "intent_bundle" extra, so the detail screen must send back
		// the index it was given. OPERATE selects the action: "deleate" or "edit"; any other value
		// changes nothing.
		Bundle bundle = data.getBundleExtra("intent_bundle");
		int pos = bundle.getInt("position");
		String opearte = data.getStringExtra("OPERATE");
		String account = CacheUtils.getStringpreferenceValue(
				context, "account");

		if (opearte.equals("deleate")) {
			// Delete path: the row is removed by guid, the entry is removed from listEntities, the
			// count label is reset from its size, and that list is handed to updateListView.
			MemberEntity member = listEntities.get(pos);
			if (pos >= 0) {
				//删除这个人
				String sql = String.format(
						"Delete from Memberlist where guid ='%s'",
						member.getGuid());
				getDB().execSQL(sql);
				listEntities.remove(pos);
				numText.setText(String.format("共%s位会员", listEntities.size()));
				contactAdapter.updateListView(listEntities);
			}
		} else if(opearte.equals("edit")){
			MemberEntity memberEntity = (MemberEntity)data.getSerializableExtra("MemberEntity");
			String name = memberEntity.getTruename();
			String sortString = characterParser.getSelling(name);
			sortString = sortString.isEmpty() ? "#" : sortString.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				memberEntity.setSortLetters(sortString.toUpperCase());
			} else {
				memberEntity.setSortLetters("#");
			}
			memberEntity.setCheckStatus(false);
			// The edited entity replaces the one at pos, then the list is sorted again, so a
			// renamed member can move to another letter group; the count does not change. The
			// database row is matched by guid.
			adapterBean.getList().set(pos, memberEntity);
			Collections.sort(adapterBean.getList(), pinyinComparator);
			contactAdapter.notifyDataSetChanged();
			ContentValues cv = new ContentValues();
			cv.put("account", account);
			cv.put("guid", memberEntity.getGuid());
			cv.put("truename", memberEntity.getTruename());
			cv.put("imagepath", memberEntity.getImagepath());
			if (memberEntity.getMobile()==null) {
				memberEntity.setMobile("");
			}
			cv.put("mobile", memberEntity.getMobile());
			//修改数据库中该会员的数据
			getDB().update("Memberlist", cv, "guid = ?", new String[]{memberEntity.getGuid()});
		}
	}

}
