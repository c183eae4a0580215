/*
 * Binds a list of member entries to list rows that show a round avatar, the name, the mobile
 * number when present, and a checkbox when the adapter was built with checks shown. Rows are
 * grouped by the first character of each entry's sort letters. getView asks getSectionForPosition
 * for a row's character and getPositionForSection for the first index holding it, and shows the
 * letter header only on that first row. Every method reads the one list reference, which
 * updateListView swaps, so entries sharing a first letter must sit together for each group to get
 * one header.
 */
package com.draderel.commonmodule.sortListview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.draderel.busines.memberModule.bean.MemberAdapterBean;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.holder.ViewHolderUtils;
import com.draderel.commonmodule.utils.Utils;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<MemberEntity> UserInfos = null;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private boolean showChecx;
	public SortAdapter(Context mContext,MemberAdapterBean bean) {
		this.mContext = mContext;
		this.UserInfos = bean.getList();
		this.showChecx = bean.isShowcheck();
		this.imageLoader=bean.getImageLoader();
		// Every avatar uses the same placeholder while loading, for an empty path and on failure.
		// Avatars are cached in memory and on disk, with corners rounded to 38 dp converted to
		// pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.basic_normal_man)
				.showImageForEmptyUri(R.drawable.basic_normal_man)
				.showImageOnFail(R.drawable.basic_normal_man)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Utils.dp2px(mContext, 38)))
				.build();
	}

	/**
	 * Keeps the passed list itself rather than a copy.
	 */
	public void updateListView(List<MemberEntity> list) {
		this.UserInfos = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.UserInfos.size();
	}

	public Object getItem(int position) {
		return UserInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position,View convertView, ViewGroup parent){
		MemberEntity user = UserInfos.get(position);

		// Rows are recycled, so every setting below is made both ways; leaving one branch out
		// would keep the previous row's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.memberwidget_item, null);
		}
		final ImageView ivAvatar = ViewHolderUtils.get(convertView,R.id.contactitem_imagehead);
		TextView tvCatalog = ViewHolderUtils.get(convertView,R.id.contactitem_catalog);
		View lienText = ViewHolderUtils.get(convertView, R.id.member_view_line);

		TextView tvNick = ViewHolderUtils.get(convertView,R.id.contactitem_nick);
		TextView telephoeText = ViewHolderUtils.get(convertView,R.id.contactitem_telephone);
		if(user.getMobile()!=null && !user.getMobile().equals("")){
			telephoeText.setText(user.getMobile());
			telephoeText.setVisibility(View.VISIBLE);
		}else{
			telephoeText.setVisibility(View.GONE);
		}
		// 根据position获取首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// For sort letters A, A, B, rows 0 and 2 are first in their group and get a header
			// with the divider hidden. Row 1 maps back to 0 and shows the divider instead.
			lienText.setVisibility(View.INVISIBLE);
			tvCatalog.setVisibility(View.VISIBLE);
			tvCatalog.setText(user.getSortLetters());
		} else {
			tvCatalog.setVisibility(View.GONE);
			lienText.setVisibility(View.VISIBLE);
		}
		tvNick.setText(user.getTruename());
		CheckBox checkBox = ViewHolderUtils.get(convertView, R.id.member_choose_ch);
		if (showChecx == true) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		if (user.isCheckStatus() == true) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		imageLoader.displayImage(user.getImagepath(),ivAvatar,options);

		return convertView;
	}

	/**
	 * The section is the code of the first sort letter, e.g. 'B' gives 66; sort letters must not
	 * be empty.
	 */
	public int getSectionForPosition(int position) {
		return UserInfos.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the top on each call, so every row drawn costs a pass over the list; returns -1
	 * when no entry starts with that code.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = UserInfos.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
	
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
