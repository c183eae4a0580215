/*
 * Side-menu fragment that shows the current business's logo and name in a list header, opens the
 * settings, password and about screens from the list rows, and asks for confirmation before
 * logging out. initView builds the views, and initData wires the adapter, listeners, image options
 * and the host callback; the host then supplies data through setBusinesInfo. Tapping the logo
 * sends the held Businessinfo to BusinessInfoAct for a result. An accepted edit refreshes the
 * header and is passed back to the host through onFragemntContent.
 */
package com.draderel.busines.mainact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.draderel.busines.login.LoginAct;
import com.draderel.busines.mainact.bean.Businessinfo;
import com.draderel.busines.setting.AboutourAct;
import com.draderel.busines.setting.BusinessInfoAct;
import com.draderel.busines.setting.ChangePasswordAct;
import com.draderel.busines.setting.SettingAct;
import com.draderel.commonmodule.adapter.MenuListAdapter;
import com.draderel.commonmodule.fragment.BaseFragment;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.CustomDialog;

public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView menu_list;
	private Businessinfo businessinfo;
	private ImageView headImageView;
	private TextView nameText, exitText;
	/**
	 * The request code sent to BusinessInfoAct and checked in onActivityResult.
	 */
	public static int BUSINESSEDIT = 1;
	private DisplayImageOptions options;
	private onFragemntContent content;

	/**
	 * Implemented by the host activity so that edits made in BusinessInfoAct reach it; initData
	 * gets it by casting mActivity.
	 */
	public interface onFragemntContent {
		void setContFrag(Businessinfo businessinfo);
	}

	/**
	 * Sets a placeholder for loading, for an empty URI and for failure, turns on memory and disk
	 * caching, and rounds the logo's corners with a 64 dp radius converted to pixels. It must run
	 * before setBusinesInfo or onActivityResult pass options to displayImage.
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.basic_normal)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.basic_normal)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.basic_normal)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 最后的设置
				.displayer(
						new RoundedBitmapDisplayer(Utils.dp2px(mActivity, 64)))
				.build();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mActivity, R.layout.fragement_menu_fragment,
				null);
		menu_list = (ListView) view.findViewById(R.id.menu_list);
		View headview = View.inflate(mActivity, R.layout.menu_list_head, null);
		headImageView = (ImageView) headview
				.findViewById(R.id.menufragement_imag_pic);
		nameText = (TextView) headview.findViewById(R.id.menufragement_text_name);
		// The head view takes adapter position 0, so the menu rows that onItemClick handles start
		// at 1. It is added here, before initData calls setAdapter, because older platform
		// versions require that order.
		menu_list.addHeaderView(headview);
		exitText = (TextView) view.findViewById(R.id.menu_exid);
		// Clicks on the root view reach the default branch of onClick and do nothing.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		// content is set only if the host implements onFragemntContent; otherwise the
		// ClassCastException is swallowed and content stays null.
		try {
			content = (onFragemntContent) mActivity;
		} catch (Exception e) {
		}
		initImageOptions();
		menu_list.setAdapter(new MenuListAdapter(mActivity));
		menu_list.setOnItemClickListener(this);
		headImageView.setOnClickListener(this);
		exitText.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the head view, so position 1 is the first adapter row (SettingAct);
		// positions past 3 are ignored.
		if (position == 1) {
			switchToActivity(SettingAct.class);
		} else if (position == 2) {
			switchToActivity(ChangePasswordAct.class);
		} else if (position == 3) {
			switchToActivity(AboutourAct.class);
		}

	}

	/**
	 * Keeps the info for the logo tap and repaints the header. It uses headImageView, nameText and
	 * options, so it belongs after initView and initData.
	 */
	public void setBusinesInfo(Businessinfo businessinfo) {
		this.businessinfo = businessinfo;
		imageLoader.displayImage(businessinfo.getBusinesslogo(), headImageView,
				options);
		nameText.setText(businessinfo.getBusinessname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_exid:
			showAlertDialoge();

			break;
		case R.id.menufragement_imag_pic:
			Bundle bundle = new Bundle();
			// This key matches the extra read back in onActivityResult.
			bundle.putSerializable("Businessinfo", businessinfo);
			switchToActivityForResult(BusinessInfoAct.class, bundle,
					BUSINESSEDIT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, or any other request code, leaves both the header and the held info
		// unchanged.
		if (requestCode == BUSINESSEDIT && resultCode == Activity.RESULT_OK) {
			businessinfo = (Businessinfo) data.getSerializableExtra("Businessinfo");

			imageLoader.displayImage(businessinfo.getBusinesslogo(),
					headImageView, options);
			nameText.setText(businessinfo.getBusinessname());
			content.setContFrag(businessinfo);

		}
	}

	private void showAlertDialoge(){
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setMessage("你确定要退出当前账户？");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
								  int which) {
						dialog.dismiss();
						// Clears the stored login ticket, then opens LoginAct with CLEAR_TOP,
						// which removes any activities above an existing LoginAct in the task, and
						// finishes the host.
						CacheUtils.setPreferenceValue(mActivity,
								"loginticket","");
						Intent intent = new Intent();
						intent.setClass(mActivity, LoginAct.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						mActivity.finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
								  int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
}
