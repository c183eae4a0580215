/*
 * Shows one coupon fetched from the server by the Guid in the launching bundle, and offers a popup
 * menu to send it to members, edit it, delete it or open its effect analysis. The menu only opens
 * once loadCouponInfo has stored a CouponEntity. Every action passes that entity on with Tag
 * "CouponDetail", the value that puts CouponAddEditAct into edit mode. When editing returns
 * RESULT_OK, the new remark replaces the shown text, the entity's content and the content column
 * of the matching Couponlist row in the local database. Deleting posts to the server and finishes
 * with RESULT_OK on success.
 */
package com.draderel.busines.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.baseMember.CouponMemberList;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.database.DatabaseHelper;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.PopDialoge;
import com.draderel.commonmodule.view.Topbar;

import java.util.List;

/**
 * 
 * 优惠卷详情情况
 *
 */
public class CouponDetail extends BaseActivity {
	
	/**
	 * Coupon id read from the bundle and appended to the query path.
	 */
	private String Guid;
	private int position;
	/**
	 * Sent as "Tag" with every navigation; CouponAddEditAct compares against exactly this value.
	 */
	private String Tag="CouponDetail";
	
	private TextView sendText,editText,deleateText,effectText,cancelText;
	private LinearLayout parenLayout;
	private TextView moneyText,canusedText,dateText,remarkText;
	private PopDialoge popDialoge;
	private View popView;
	/**
	 * Request code of the edit screen, whose result carries the new remark.
	 */
	private static final int EDITCOUPON=1;
	
	/**
	 * Null until the query succeeds with at least one coupon; the menu and all its actions depend
	 * on it.
	 */
	private CouponEntity couponEntity;
	@Override
	protected int getContentViewId() {
		return R.layout.activity_coupon_detail;
	}

	@Override
	protected void findViews() {
		parenLayout=(LinearLayout) findViewById(R.id.coupondetial_line);
		moneyText=(TextView) findViewById(R.id.couponDetail_text_money);
		canusedText=(TextView) findViewById(R.id.couDet_text_usedM);
		dateText=(TextView) findViewById(R.id.couDet_text_usdeT);
		remarkText=(TextView) findViewById(R.id.couDet_text_remark);
		// The popup menu and its listeners are built once here and reused on every tap of the
		// top-bar right button.
		initPopDialoge();
	}
	private void initPopDialoge() {
		popDialoge=new PopDialoge(this, R.layout.dialoge_coupondetail, R.style.PopDialoge);
		popView=popDialoge.getView();
		sendText=(TextView) popView.findViewById(R.id.coupondetail_send);
		editText=(TextView) popView.findViewById(R.id.coupondetail_edit);
		deleateText=(TextView) popView.findViewById(R.id.coupondetail_deleate);
		effectText=(TextView) popView.findViewById(R.id.coupondetail_statiss);
		cancelText=(TextView) popView.findViewById(R.id.coupondetail_cancel);
		
		sendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotosendCoupon();
				popDialoge.dismiss();
			}
		});
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editCoupon();
				popDialoge.dismiss();
			}
		});
		deleateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is closed before the confirmation dialog so the two are never shown
				// together.
				popDialoge.dismiss();
				showAlertDialoge();
			} 
		});
		effectText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialoge.dismiss();
				gotoCouponEffecA();
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDialoge.dismiss();
			}
		});
	}
	/**
	 * 转到优惠劵效果分析
	 */
	private void gotoCouponEffecA() {
		Bundle bundle=new Bundle();
		bundle.putSerializable("CouponEntity", couponEntity);
		bundle.putString("Tag", Tag);
		switchToActivity(this, CouponEffectAnalysis.class, bundle);
	}
	/**
	 * 转到赠送电子券
	 */
	private void gotosendCoupon() {
		Bundle bundle=new Bundle();
		bundle.putSerializable("CouponEntity", couponEntity);
		bundle.putString("Tag", Tag);
		bundle.putInt("Num", 1);
		switchToActivity(this, CouponMemberList.class, bundle);
	}
	/**
	 * 编辑优惠劵
	 */
	private void editCoupon(){
		Bundle bundle=new Bundle();
		bundle.putSerializable("CouponEntity", couponEntity);
		bundle.putString("Tag", Tag);
		// Started for a result so the remark edited there can be written back in onActivityResult.
		switchToActivityForResult(this, CouponAddEditAct.class, bundle, EDITCOUPON);
	}
	/**
	 * 显示删除对话框 
	 */
	private void showAlertDialoge(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确认删除这张优惠券？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				deleateCoupon();
			}
		});
		builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 删除优惠劵
	 */
	private void deleateCoupon(){
		// The guid is both part of the action path and sent as the request body.
		String action="ECoupon/Delete/"+couponEntity.getGuid();
		OkHttpClientManager.getInstance().postAsync(action, 
					couponEntity.getGuid(),
					 new MyResultCallback<JsonMessage<String>>() {
				@Override
				public void onFailure(JsonMessage<String> response) {
					
				}
	
				@Override
				public void onSuccess(JsonMessage<String> response) {
					if(response.isSuccess()){
						// RESULT_OK tells the launching screen the coupon is gone; the toast with
						// the server message runs whether or not the deletion succeeded.
						setResult(RESULT_OK);
						finish();
					}
					ShowToast(response.getMessage());
				}
			},new AsyncNoticeBean(true,"删除中", context),"");
	}
	@Override
	protected void initGetData() {
		Bundle bundle=getIntent().getBundleExtra("intent_bundle");
		Guid=bundle.getString("Guid");
		position=bundle.getInt("position");	
	}
	@Override
	protected void init() {
		topbar.setTitle("优惠劵详情", "更多");
		loadCouponInfo();
	}
	@Override
	protected void widgetListener() {
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {
				// Taps are ignored until the coupon has loaded.
				if(couponEntity!=null){
					popDialoge.show();
				}
			}
			@Override
			public void onleftClick() {
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==EDITCOUPON&&resultCode==RESULT_OK){
			// The same "remark" extra feeds both the label and the entity before the local row is
			// rewritten.
			remarkText.setText(data.getStringExtra("remark"));
			couponEntity.setContent(data.getStringExtra("remark"));
			changeCouponDetial();
		}
	}
	
	
	
	/**
	 * 将优惠劵的内容存入数据库
	 */
	private void changeCouponDetial(){
		// 单引号转义，避免拼接出错误的 SQL
		String sql=String.format("UPDATE Couponlist SET content = '%s'  WHERE guid = '%s'", couponEntity.getContent().trim().replace("'", "''"),String.valueOf(couponEntity.getGuid()).replace("'", "''"));
		// 存入
		WelcomeAct.myLog(" sql == "+sql);
		 // The statement built above trims the content and doubles each single quote, so a remark
		 // it's is written as 'it''s' inside the literal. When getDB returns a SQLiteDatabase the
		 // statement goes through SQLiteInstrumentation.execSQL; otherwise it goes straight to the
		 // helper's execSQL.
		 DatabaseHelper db=getDB();
		 if((Object)db instanceof SQLiteDatabase)
			 SQLiteInstrumentation.execSQL((SQLiteDatabase)(Object)db,sql);
		 else
			 db.execSQL(sql);
		 
	}
	/**
	 * 加载优惠劵信息
	 */
	private void loadCouponInfo(){
		// Queries by the Guid read in initGetData.
		String action="ECoupon/QueryCoupon/"+Guid;
			OkHttpClientManager.getInstance().getAsyn(action, 
					new MyResultCallback<JsonMessage<List<CouponEntity>>>() {

				@Override
				public void onFailure(JsonMessage<List<CouponEntity>> response) {
					
				}

				@Override
				public void onSuccess(JsonMessage<List<CouponEntity>> response) {
					if(response.isSuccess()){
						WelcomeAct.myLog(" --------->>>> is why");
							// An empty list returns early, leaving the detail layout unrevealed
							// and couponEntity null, so the menu stays unavailable.
							if(response.getData().size()<1)
							return;
						parenLayout.setVisibility(View.VISIBLE);
						 // Only the first coupon in the list is used.
						 couponEntity=response.getData().get(0);
						moneyText.setText(couponEntity.getCouponvalue().toString());
						// The minimum spend is formatted into the coupon_detailt_used string
						// resource.
						canusedText.setText(getResources().getString(R.string.coupon_detailt_used, couponEntity.getMinconsumevalue()));
						dateText.setText(couponEntity.getDurationdesc());
						// Null or empty content shows a placeholder text instead.
						if(couponEntity.getContent()!=null&&!couponEntity.getContent().equals(""))
							remarkText.setText(couponEntity.getContent());
						else
							remarkText.setText("暂无说明");
					}else{
						// A response that is not successful shows only the server message and
						// leaves the screen unfilled.
						ShowToast(response.getMessage());
					}
				}
			},new AsyncNoticeBean(true, "", context));
	}
	/**
	 * Same progress-dialog wrapper as in CouponAddEditAct: shown before the request when the
	 * notice bean's isShow is true, and dismissed after it finishes.
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T>{
		@Override
		public void onBefore(Request request, AsyncNoticeBean bean) {
			super.onBefore(request, bean);
			if(bean.isShow()){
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
