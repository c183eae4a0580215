/*
 * Lets a merchant create a new electronic coupon or view and re-save an existing one, chosen by
 * the "Tag" string in the launching bundle: only "CouponDetail" selects edit mode. In add mode the
 * user enters a value, a minimum spend and either a start/end date pair or a number of valid days.
 * Two check boxes act as a mutually exclusive switch between those two period modes. In edit mode
 * every field but the remark is filled from the passed CouponEntity and disabled. Saving, from the
 * top bar or the leave-confirmation dialog, validates the fields in commitEdit and posts JSON to
 * "ECoupon/Add" or "ECoupon/Edit/<guid>", finishing with RESULT_OK only when the server reports
 * success.
 */
package com.draderel.busines.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.RemarksAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.celendar.YangLiCelendar;

import java.math.BigDecimal;

public class CouponAddEditAct extends BaseActivity implements View.OnClickListener{
	private TextView startTimeEdit,endTimeEdit,remarkText;
	private EditText couponMEdit,abilityEdit,dayEdit;
	/**
	 * Index 0 selects the start/end date mode and index 1 the duration-in-days mode; the listeners
	 * in widgetListener keep at most one of them checked.
	 */
	private CheckBox[] dayBoxs=new CheckBox[2];
	private View lineView;
	/**
	 * Calendar type id handed to each new YangLiCelendar; it is refreshed from the previous popup
	 * before a new one is built.
	 */
	private int id;
	/**
	 * Last date popup shown, or null before the first one; its date and type id seed the next
	 * popup.
	 */
	private YangLiCelendar dateBuilder;
	
	//   读取Bundle传入的数据
	private Bundle bundle;
	/**
	 * Coupon being edited; in add mode it stays null until commitEdit builds a fresh entity.
	 */
	private CouponEntity couponEntity;
	// 请求码
	public static final int REMARK=1;
	/**
	 * Remark that will be posted; it starts empty, so a coupon added without visiting the remark
	 * screen is sent with empty content.
	 */
	private String remarkStr="";
	@Override
	protected int getContentViewId() {
		return R.layout.activity_coupon_addtype;
	}

	@Override
	protected void findViews() {
		couponMEdit=(EditText) findViewById(R.id.couponadd_edit_money);
		abilityEdit=(EditText) findViewById(R.id.couponadd_edit_ability);
		startTimeEdit=(TextView) findViewById(R.id.couponadd_edit_startTime);
		endTimeEdit=(TextView) findViewById(R.id.couponadd_edit_endTime);
		dayEdit=(EditText) findViewById(R.id.couponadd_edit_day);
		dayBoxs[0]=(CheckBox) findViewById(R.id.couponadd_check_data);
		dayBoxs[1]=(CheckBox) findViewById(R.id.couponadd_check_days);
		remarkText=(TextView) findViewById(R.id.couponadd_text_editor);
		lineView=findViewById(R.id.addcoupon_view_line);
	}

	@Override
	protected void initGetData() {

		bundle=getIntent().getBundleExtra("intent_bundle");
		// Only the value "CouponDetail" switches init and commitEdit into edit mode; a missing Tag
		// means add mode.
		fromActivity=bundle.getString("Tag");
	}

	@Override	
	protected void init() {
		startTimeEdit.setOnClickListener(this);
		endTimeEdit.setOnClickListener(this);
		remarkText.setOnClickListener(this);
		// Setting a click listener makes a view clickable, so the date fields are switched off
		// again after it; checking the date box is what turns them back on.
		startTimeEdit.setClickable(false);
		endTimeEdit.setClickable(false);
		dayEdit.setEnabled(false);
		if(fromActivity==null||!fromActivity.equals("CouponDetail")){   //  添加优惠券
			topbar.setTitle("添加优惠劵", "保存");
			// Add mode starts in duration mode with 30 prefilled, so saving without touching the
			// period sends a 30-day coupon.
			dayBoxs[1].setChecked(true);
			startTimeEdit.setClickable(false);
			endTimeEdit.setClickable(false);
			dayEdit.setEnabled(true);
			dayEdit.setText("30");
		}else{         //   编辑优惠券
			WelcomeAct.myLog("----------->>>> fromAct = "+fromActivity);
			topbar.setTitle("编辑优惠劵", "保存");
			initEdit();
	 }
	}
	private void initEdit(){
		couponEntity=(CouponEntity) bundle.getSerializable("CouponEntity");
		// A coupon with a null or empty start date, or an empty end date, is shown as
		// duration-based; otherwise it is shown as a fixed date range. Example: startdate "" shows
		// the days row with durationdays and hides the date chooser row.
		if(couponEntity.getStartdate()==null||couponEntity.getStartdate().equals("")||couponEntity.getEnddate().equals("")){

			dayBoxs[1].setVisibility(View.INVISIBLE);                           //  右边隐藏
			dayEdit.setText(String.valueOf(couponEntity.getDurationdays()));
			findViewById(R.id.couponadd_lin_datechoose).setVisibility(View.GONE);
			dayEdit.setTextColor(getResources().getColor(R.color.assist_text_color));
		}else{
			startTimeEdit.setText(couponEntity.getStartdate());           
			endTimeEdit.setText(couponEntity.getEnddate());
			startTimeEdit.setTextColor(getResources().getColor(R.color.assist_text_color));
			endTimeEdit.setTextColor(getResources().getColor(R.color.assist_text_color));
			dayBoxs[0].setVisibility(View.INVISIBLE);  
			findViewById(R.id.couponadd_lin_dateedit).setVisibility(View.GONE);
		}
		couponMEdit.setText(couponEntity.getCouponvalue().toString());                           // 优惠劵金额
		abilityEdit.setText(couponEntity.getMinconsumevalue().toString());                        // 使用门槛
		couponMEdit.setTextColor(getResources().getColor(R.color.assist_text_color));
		abilityEdit.setTextColor(getResources().getColor(R.color.assist_text_color));
		remarkStr=couponEntity.getContent();
		remarkText.setText(remarkStr);
		// Everything except the remark is disabled, so in edit mode only the remark can change;
		// commitEdit then resends the stored values with the new remark.
		lineView.setVisibility(View.INVISIBLE);             //  修改完就是一个不可编辑的界面
		couponMEdit.setEnabled(false);
		abilityEdit.setEnabled(false);
		startTimeEdit.setEnabled(false);
		endTimeEdit.setEnabled(false);
		dayBoxs[0].setEnabled(false);
		dayBoxs[1].setEnabled(false);
		dayEdit.setEnabled(false);
	}
	@Override
	protected void widgetListener() {
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {
				commitEdit();
			}

			@Override
			public void onleftClick() {
				showAlertDialoge();
			}
		});
		// Only a check reacts: it switches to date mode, clears and locks the days field and
		// unchecks the other box. Unchecking does nothing, so both boxes can end up unchecked.
		dayBoxs[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					startTimeEdit.setClickable(true);
					endTimeEdit.setClickable(true);
					dayEdit.setEnabled(false);
					dayEdit.setText("");
					dayBoxs[1].setChecked(false);
				}
			}
		});
		// Mirror of the date-box listener; switching to duration mode clears both dates so a stale
		// range is not posted together with a day count.
		dayBoxs[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					startTimeEdit.setClickable(false);
					endTimeEdit.setClickable(false);
					dayEdit.setEnabled(true);
					startTimeEdit.setText("");
					endTimeEdit.setText("");
					dayBoxs[0].setChecked(false);
				}
			}
		});
		
		
	}
	/**
	 * 日期选择时弹出的菜单
	 * @param textView 要设置日期的TextView
	 */
	private void showDateDialoge(TextView textView) {

		// todayDate starts empty, so whenever a popup was shown before, its current date and type
		// id carry over into the new one; the first call passes an empty date and id 0.
		String todayDate="";
		if(todayDate.equals("")&&dateBuilder!=null){
			todayDate=dateBuilder.getCalendarData();
			id=dateBuilder.getTypeID();
		}
		dateBuilder=new YangLiCelendar(this, id, todayDate, textView,false);
		// The popup receives the target TextView, into which the picked date is written; the
		// window is dimmed while it is open and restored to full opacity on dismiss.
		dateBuilder.showAtLocation((View) findViewById(R.id.addcoupon),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		dateBuilder.setFocusable(true);
		backgroundAlpha(0.7f);
		dateBuilder.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.7 dims the activity behind a popup and 1 restores it.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * 提交编辑
	 */
	private void commitEdit(){
		String conponValue=couponMEdit.getText().toString();
		String minMoney=abilityEdit.getText().toString();
		String day=dayEdit.getText().toString();
		String statrtTime=startTimeEdit.getText().toString();
		String endTime=endTimeEdit.getText().toString();
		//   输入有误
		if(conponValue.equals("")||!Utils.isNumber(conponValue)||!Utils.isNumeric(minMoney)||!Utils.isNumber(day)){
			ShowToast("请输入正确的数字");
		    // 不允许添0元的优惠卷
		}else if(new BigDecimal(conponValue).compareTo(BigDecimal.ZERO)==0||new BigDecimal(minMoney).compareTo(BigDecimal.ZERO)==0){
		    ShowToast("金额不能为0");
		}else if((statrtTime.equals("")||endTime.equals(""))&&day.equals("")){              //  有效期没填
			ShowToast("请选择电子券使用日期");
		}else if(dayBoxs[0].isChecked()&&!Utils.compare_date(statrtTime, endTime)){   //  结束时间早于起始时间
			ShowToast("结束时间不能早于开始时间");
		}else{
				String action="";
				// Edit mode reuses the passed entity and changes only its content, since every
				// other field was locked.
				if(fromActivity!=null&&fromActivity.equals("CouponDetail")){
					action="ECoupon/Edit/"+couponEntity.getGuid();
					couponEntity.setContent(remarkStr);
				}else{
					action="ECoupon/Add";
					couponEntity=new CouponEntity();                                            // 创建 动作类型  添加电子券
					couponEntity.setCouponvalue(new BigDecimal(conponValue));                        // 金额
					couponEntity.setMinconsumevalue(new BigDecimal(minMoney));                       // 使用门槛
					// The fixed type value 2 is sent for every coupon added here.
					couponEntity.setCoupontype(2);                      // 有效期周期 
					couponEntity.setStartdate(statrtTime);                                  // 起始结束时间
					couponEntity.setEnddate(endTime);
					
					// In date mode the days field is empty and durationdays is left unset; in
					// duration mode "30" becomes 30.
					if(day!=null&&!day.equals("")){
						couponEntity.setDurationdays(Integer.valueOf(day));                          // 有效期
					}
					couponEntity.setContent(remarkStr);
				}
				String json=JsonParse.toJsonString(couponEntity);
				OkHttpClientManager.getInstance().postAsync(action, json, 
						new MyResultCallback<JsonMessage<String>>() {

							@Override
							public void onFailure(JsonMessage<String> response) {

							}

							@Override
							public void onSuccess(JsonMessage<String> response) {
								// Only a successful response sets RESULT_OK and finishes; the
								// server message is shown as a toast in both cases.
								if(response.isSuccess()){
									Intent intent=getIntent();
									if(fromActivity!=null&&fromActivity.equals("CouponDetail")){
										// The edited remark goes back to CouponDetail, which
										// updates its label and its local database row from it.
										intent.putExtra("remark", remarkText.getText());
									}
									setResult(RESULT_OK,intent);
									finish();
								}
								ShowToast(response.getMessage());
							}
							
				},new AsyncNoticeBean(true,"", context),"");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.couponadd_edit_startTime:
			// Hides the keyboard first so it does not cover the bottom popup.
			Utils.closeSoftInput(context, startTimeEdit);
			showDateDialoge(startTimeEdit);
			break;
		case R.id.couponadd_edit_endTime:
			Utils.closeSoftInput(context, endTimeEdit);
			showDateDialoge(endTimeEdit);
			break;
		case R.id.couponadd_text_editor:
			Bundle bundle=new Bundle();
			bundle.putString("Tag", "CouponAddEditAct");
			bundle.putString("remark", remarkText.getText().toString());
			// Opens the remark editor with the current text; its result comes back in
			// onActivityResult under REMARK.
			switchToActivityForResult(this, RemarksAct.class, bundle, REMARK);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REMARK:
			if(resultCode==RESULT_OK){
				 // Stored in remarkStr as well as shown, because commitEdit posts remarkStr, not
				 // the label text.
				 remarkStr=data.getStringExtra("remark");
				 remarkText.setText(remarkStr);
				 WelcomeAct.myLog("remarkstr ---->> = "+remarkStr);
			}
			break;
		default:
			break;
		}
	}
	private void showAlertDialoge(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否保存这次编辑？");
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				// Saving may still fail validation; the dialog is already closed and the screen
				// stays open for correction.
				commitEdit();
			}
		});
		builder.setNegativeButton("不保存",  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Leaves without setting a result, so the caller receives the default canceled
				// result.
				finish();
			}
		});
		builder.create().show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press so leaving always goes through the save-or-discard dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showAlertDialoge();
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	 /**
	  * Wraps ResultBack so each request shows the activity's progress dialog beforehand when the
	  * notice bean asks for it, and dismisses it afterwards.
	  */
	 public abstract class MyResultCallback<T> extends ResultBack<T> {

		@Override
		public void onBefore(Request request, AsyncNoticeBean asyncNoticeBean) {
			 super.onBefore(request,asyncNoticeBean);
            if (asyncNoticeBean.isShow())
	            showDialoge(asyncNoticeBean.getMessage());
		}
	
		 @Override
	        public void onAfter() {
	            super.onAfter();
	            dissMissDialoge();
	        }
	 }
}
