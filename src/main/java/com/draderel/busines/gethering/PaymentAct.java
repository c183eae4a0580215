/*
 * Collects payment for an amount passed in the launch bundle, optionally for a member who can pay
 * part with coupons and points. Server parameters (points per yuan, maximum point and coupon
 * shares, personal WeChat and Alipay QR paths) load asynchronously into fields that the checkbox
 * listener, changeMoney and checkOut read. Member, coupon and label pickers are child activities
 * whose results come back through onActivityResult and rewrite the shared amounts paidCoupon,
 * paidPoint and waitForMoney. totalMoney holds the current member's money rate: chooseMember
 * divides it out before the picker opens, and a loaded member multiplies in the new rate. checkOut
 * builds a ConsumeEntity and posts it when paying cash or when nothing remains; otherwise it hands
 * it to the QR code screen, or first opens a popup pointing to payment settings when the chosen QR
 * path is empty.
 */
package com.draderel.busines.gethering;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.draderel.busines.gethering.bean.CompleteConsumeEntity;
import com.draderel.busines.gethering.bean.ParameterEntity;
import com.draderel.busines.gethering.bean.PayParams;
import com.draderel.busines.label.PaymenLabelAct;
import com.draderel.busines.label.bean.LabelBean;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.baseMember.PaymentMemberList;
import com.draderel.busines.memberModule.bean.ConsumeEntity;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.busines.setting.SetAlipayAct;
import com.draderel.busines.setting.SetWeachatAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.Topbar;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/***
 * 通用输入金额收款
 */
public class PaymentAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the OkHttp request tag cancelled in onDestroy, and passed to child activities under
	 * the key "Tag".
	 */
	private String Tag = "PaymentAct";
	/**
	 * Request codes told apart in onActivityResult.
	 */
	public static final int CHOOSELABLE = 1;
	private static final int CHOOSEMEMBER = 2;
	private static final int CHOOSECOUPON = 3;
	private static final int UPLOADPAY = 4;
	/**
	 * Flags for changeMoney saying which deduction changed; MONEYCHOOSEMEMBER only recomputes the
	 * amount still due.
	 */
	private static final int MONEYCHOOSECOUPON = 1;
	private static final int MONEYCHOOSEMEMBER = 0;
	private static final int MONEYCHOOSEPOINT = 2;
	private RelativeLayout chooseMemberRela;
	/**
	 * Index 0 is cash, 1 WeChat and 2 Alipay, matching paytypeFlag and the onClick cases.
	 */
	private RelativeLayout[] payTypeRela = new RelativeLayout[3];
	private RelativeLayout usedPointRela;
	private RelativeLayout relaCoupon;
	private LinearLayout labelRela, lineMemberPermission;
	private Button payButton;
	private ImageButton[] payTypeBtn = new ImageButton[3];
	private ImageButton imageButton;
	/**
	 * Values 0, 1 or 2 as set by setPayTypeRenct; cash is selected at start.
	 */
	private int paytypeFlag = 0; // 收款方式
	/**
	 * Set in calculatorMoney to 0 for cash, 5 for flag 1 or 6 for flag 2, and sent as
	 * thirdpaytype.
	 */
	private int thirdPaidType = 0;

	/**
	 * Stays zero until memberChangeData copies the member's points, so the point checkbox yields
	 * 0.00 with no member.
	 */
	private BigDecimal availablepoint = BigDecimal.ZERO; // 可用积分
	private BigDecimal couponNum = BigDecimal.ZERO; // 可用优惠券

	private BigDecimal paidCoupon = BigDecimal.ZERO; // 已付优惠券金额
	private BigDecimal paidPoint = BigDecimal.ZERO; // 使用积分金额
	private BigDecimal paidMoney = BigDecimal.ZERO; // 已付现金
	private BigDecimal paidThirdPay = BigDecimal.ZERO; // 已付第三方金额
	private BigDecimal waitForMoney = BigDecimal.ZERO; // 剩下付的现金
	private BigDecimal totalPaid = BigDecimal.ZERO; // 总共已付金额
	private BigDecimal pointTotalMoney = BigDecimal.ZERO; // 全部积分金额
	/**
	 * Defaults used until loadParameterEntity replaces them; the two rates cap paidPoint and
	 * paidCoupon as shares of totalMoney.
	 */
	private BigDecimal paidMoneyMaxRate = new BigDecimal(0.5); // 最大使用积分百分比
	private BigDecimal PointPerYuan = new BigDecimal(100); // 多少积分等于1元
	private BigDecimal CouponConsumeMaxRate = new BigDecimal(0.5); // 多少百分比优惠券可以使用

	private TextView shouldPayText, couponNumText, couponMoneyText,
			paidMoneyText;
	private TextView memberText, pointText, labelText;
	private CheckBox pointBox; // 使用积分复选框

	/**
	 * Starts at 1, so the first chooseMember division leaves the total unchanged.
	 */
	private BigDecimal moneyrate = new BigDecimal(1);// 用于根据会员等级换算金额
	private BigDecimal pointrate = new BigDecimal(1);// 用于根据会员等级换算积分

	private DisplayImageOptions options;
	private CompleteConsumeEntity completeConsumeEntity;
	private ConsumeEntity consumeEntity;
	private MemberEntity memberEntity;
	/**
	 * Parsed from the launch bundle and then scaled by the current member's money rate.
	 */
	private BigDecimal totalMoney;

	private ImageView memberHeadImag;

	private List<ParameterEntity> entities;

	private TextView paywayText, knowText;
	private PopupWindow popWindow;

	/**
	 * An empty path counts as not configured, and checkOut then shows the settings popup for that
	 * payment type.
	 */
	private String PersonalAlipayQrPath = "", PersonalWeixinQrPath = "";

	private Bundle bundle;

	/**
	 * Number of coupons shown in the used-coupon text; set from the size of the coupon picker's
	 * list.
	 */
	private int couponUsedNum = 1; // 使用优惠券的数量
	/**
	 * Round-tripped as JSON with the coupon picker, and sent in the consume entity when a member
	 * is set.
	 */
	private List<PayParams> payParams = new ArrayList<PayParams>();
	/**
	 * Round-tripped as JSON with the label picker; checkOut drops entries whose tagstatus is -1.
	 */
	private List<LabelBean> labelList = new ArrayList<LabelBean>();

	@Override
	protected int getContentViewId() {
		return R.layout.activity_payment_main;
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void findViews() {
		// Rows and their check buttons share the index order of paytypeFlag.
		payTypeRela[0] = (RelativeLayout) findViewById(R.id.payment_reLayout_cash);
		payTypeRela[1] = (RelativeLayout) findViewById(R.id.payment_reLayout_weachat);
		payTypeRela[2] = (RelativeLayout) findViewById(R.id.payment_reLayout_alipay);
		payTypeBtn[0] = (ImageButton) findViewById(R.id.payment_imaBtn_cash);
		payTypeBtn[1] = (ImageButton) findViewById(R.id.payment_imaBtn_weachart);
		payTypeBtn[2] = (ImageButton) findViewById(R.id.payment_imaBtn_alipay);
		chooseMemberRela = (RelativeLayout) findViewById(R.id.payment_liner_choosemember);
		imageButton = (ImageButton) findViewById(R.id.payment_imaBtn_cash);
		lineMemberPermission = (LinearLayout) findViewById(R.id.payment_linel_memberperssionm);
		relaCoupon = (RelativeLayout) findViewById(R.id.payment_rela_coupon);
		labelRela = (LinearLayout) findViewById(R.id.payment_rela_label);
		payButton = (Button) findViewById(R.id.payment_btn_Pay);

		memberHeadImag = (ImageView) findViewById(R.id.payment_imag_memberhead);
		memberText = (TextView) findViewById(R.id.payment_text_memberName);
		shouldPayText = (TextView) findViewById(R.id.payment_text_shoupay);
		couponNumText = (TextView) findViewById(R.id.payment_text_conuponNum);
		couponMoneyText = (TextView) findViewById(R.id.payment_text_conuponMoney);
		pointText = (TextView) findViewById(R.id.payment_text_totalpoint);
		pointBox = (CheckBox) findViewById(R.id.payment_chex_point);
		paidMoneyText = (TextView) findViewById(R.id.payment_text_paid);
		labelText = (TextView) findViewById(R.id.payment_text_label);

		usedPointRela = (RelativeLayout) findViewById(R.id.payment_rela_usedpoint);
	}

	/**
	 * Uses the default head drawable while loading, for an empty URI and on failure, caches in
	 * memory and on disk, and rounds the corners with a 41 dp radius converted to pixels.
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.basic_normal_man)
				.showImageForEmptyUri(R.drawable.basic_normal_man)
				.showImageOnFail(R.drawable.basic_normal_man).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(Utils.dp2px(this, 41)))
				.build();
	}

	@Override
	protected void initGetData() {
		// Expects a bundle "intent_bundle" holding a decimal string "TotalMoney"; a string
		// BigDecimal cannot parse throws NumberFormatException.
		String moneyStr = getIntent().getBundleExtra("intent_bundle").getString(
				"TotalMoney");
		totalMoney = new BigDecimal(moneyStr);
		// The load is asynchronous, so the field defaults apply until the response arrives.
		loadParameterEntity(true);
	}

	@Override
	protected void init() {
		topbar.setTitle("收款", "");
		
		initImageOptions();

		// No member exists yet on a fresh screen, so the member-only section stays hidden until
		// memberChangeData shows it.
		if (memberEntity == null) {
			lineMemberPermission.setVisibility(View.GONE);
		}

		shouldPayText.setText("￥  " + totalMoney);

	}

	// 读取默认的参数
	private void loadParameterEntity(boolean ishow) {
		// The merchant account is part of the request path.
		String action = "Settings/GetParameters/" + Utils.getAccount(this);
		OkHttpClientManager.getInstance().getAsyn(action,
				new MyResultCallback<JsonMessage<List<ParameterEntity>>>() {
					@Override
					public void onSuccess(
							JsonMessage<List<ParameterEntity>> response) {
						if (response.isSuccess()) {
							entities = response.getData();
							if (entities != null) {
								// Keys other than the five checked are ignored; the three numeric
								// values go through new BigDecimal, so a non-numeric value would
								// throw.
								for (ParameterEntity entity : entities) {
									if (entity.getKeyname().equals(
											"PointPerYuan")) {
										PointPerYuan = new BigDecimal(entity
												.getValue());
									} else if (entity.getKeyname().equals(
											"PaidMoneyMaxRate")) {
										paidMoneyMaxRate = new BigDecimal(
												entity.getValue());
									} else if (entity.getKeyname().equals(
											"CouponConsumeMaxRate")) {
										CouponConsumeMaxRate = new BigDecimal(
												entity.getValue());
									} else if (entity.getKeyname().equals(
											"PersonalAlipayQrPath")) {
										PersonalAlipayQrPath = entity
												.getValue();
									} else if (entity.getKeyname().equals(
											"PersonalWeixinQrPath")) {
										PersonalWeixinQrPath = entity
												.getValue();
									}
								}
							}
						}
					}

					// On failure the previous values, at first the defaults, stay in use.
					@Override
					public void onFailure(
							JsonMessage<List<ParameterEntity>> response) {
					}
				}, new AsyncNoticeBean(ishow, "", context), Tag);
	}

	@Override
	protected void widgetListener() {
		chooseMemberRela.setOnClickListener(this);
		pointBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A PointPerYuan of zero means points have no cash value, and that case is handled
				// before the division below.
				if (isChecked) {
					if (PointPerYuan.compareTo(BigDecimal.ZERO) == 0) {
						paidPoint = BigDecimal.ZERO;
					} else {
						float pointyuan = PointPerYuan.floatValue();
						float availapoint = availablepoint.floatValue();
						// Subtracting 0.005 before rounding to two decimals makes the result round
						// down to the cent. For example, 50 points at 30 per yuan is 1.6667, shown
						// as 1.66, not 1.67. 0 points stay 0.00.
						String totalMoneystr = String.format(Locale.US, "%.2f", Math.max(0, availapoint
								/ pointyuan - 0.005));
						paidPoint = new BigDecimal(totalMoneystr);
					}
					// changeMoney then caps the point value. Example: total 100, max rate 0.5,
					// 8000 points at 100 per yuan gives 80.00, cut to 50.
					changeMoney(MONEYCHOOSEPOINT, true);
				} else {
					// Clearing the box gives the point value back to the amount due through the
					// same recalculation.
					paidPoint = BigDecimal.ZERO;
					changeMoney(MONEYCHOOSEPOINT, false);
				}
				WelcomeAct.myLog("PointPerYuan  ---> " + PointPerYuan
						+ " availablepoint  =" + availablepoint + "paidPoint = "
						+ paidPoint);
			}
		});

		for (int i = 0; i < payTypeRela.length; i++) {
			payTypeRela[i].setOnClickListener(this);
		}

		relaCoupon.setOnClickListener(this);
		payButton.setOnClickListener(this);

		labelRela.setOnClickListener(this);
		// The left topbar button closes the screen; the right one does nothing.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case CHOOSELABLE:
			if (resultCode == RESULT_OK) {
				setLabel(data);
			}
			break;
		// On a cancelled pick the total is multiplied back by the unchanged rate, undoing
		// chooseMember's division: 125.00 times 0.8 is 100 again.
		case CHOOSEMEMBER:
			if (resultCode == RESULT_OK) {
				// 加载会员信息
				String memberGuid = data.getStringExtra("MemberGuid");
				loadMemberInfo(memberGuid);
			} else {
				totalMoney = totalMoney.multiply(moneyrate);
			}
			break;
		case CHOOSECOUPON:
			// The coupon picker reports with result code 2, not RESULT_OK; any other code leaves
			// the coupon state unchanged.
			if (resultCode == 2) {
				getPayCouponList(data);
			}
			break;
		// Any return from the payment settings screens reloads the parameters, so a newly set QR
		// path is seen by the next checkOut.
		case UPLOADPAY:
			loadParameterEntity(true);
			break;
		default:
			break;
		}
	}

	/***
	 * 选择标签
	 */
	private void chooseLabel() {
		// Sends the current labels as JSON to the label picker.
		bundle = new Bundle();
		bundle.putString("Tag", Tag);
		String labelstr = JsonParse.toJsonString(labelList);
		bundle.putString("LabelBeans", labelstr);
		switchToActivityForResult(this, PaymenLabelAct.class, bundle, CHOOSELABLE);
	}

	/***
	 * 解析标签
	 * 
	 * @param data
	 */
	private void setLabel(Intent data) {
		// The picker's list replaces labelList entirely, and its "Tags" string becomes the display
		// text.
		String labels = data.getStringExtra("LabelBeans");
		Type listType = new TypeToken<ArrayList<LabelBean>>() {
		}.getType();
		Gson gson = new Gson();
		labelList = gson.fromJson(labels, listType);

		String labelStr = data.getStringExtra("Tags");
		labelText.setText(labelStr);
	}

	/***
	 * 获取实际使用的优惠券和数量
	 * 
	 * @param data
	 */
	@SuppressLint("NewApi")
	private void getPayCouponList(Intent data) {
		// The picker's list replaces payParams; clearing first only empties the old list object.
		String coupon = data.getStringExtra("PayParams");
		if (payParams.size() > 0) {
			payParams.clear();
		}
		Type listType = new TypeToken<ArrayList<PayParams>>() {
		}.getType();
		Gson gson = new Gson();
		payParams = gson.fromJson(coupon, listType);

		// The coupon values are summed, and changeMoney applies the caps and shows the used count.
		if (payParams.size() > 0) {
			paidCoupon = BigDecimal.ZERO;
			for (PayParams params : payParams) {
				paidCoupon = paidCoupon.add(params.getCouponValue());
			}
			couponUsedNum = payParams.size();
			changeMoney(MONEYCHOOSECOUPON, true);
		} else {
			// An empty selection zeroes the coupon amount and restores the available-count text on
			// the badge background.
			paidCoupon = BigDecimal.ZERO;
			couponNumText.setText(String.format(getResources().getString(
					R.string.payment_coupon_canused), couponNum.toString()));
			couponNumText.setTextColor(Color.WHITE);
			couponNumText.setBackground(getResources().getDrawable(R.drawable.payment_conupon_canused));
		}
	}

	/***
	 * 改变收款的金额
	 * 
	 * @param flag
	 *            改变方式，优惠券，用户或者积分
	 * @param ischoose
	 *            是否选择
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void changeMoney(int flag, boolean ischoose) {
		// compareTo == 1 means strictly greater, so a deduction equal to its cap is kept as it is.
		BigDecimal calculatorMoney;
		switch (flag) {
		case MONEYCHOOSECOUPON:

			// Coupons may cover at most CouponConsumeMaxRate of the total and no more than what
			// the points leave. Example: total 100, points 30, coupons 60, rate 0.5: cut to 50
			// first, and the 70 left after points allows it, so 20 stays due.
			calculatorMoney = totalMoney.subtract(paidPoint);

			if (paidCoupon.compareTo(totalMoney
					.multiply(CouponConsumeMaxRate)) == 1) {
				paidCoupon = totalMoney.multiply(CouponConsumeMaxRate);
			}

			if (paidCoupon.compareTo(calculatorMoney) == 1) {
				paidCoupon = calculatorMoney;
			}

			if (ischoose) {
				couponNumText.setText(String.format(getResources().getString(
						R.string.payment_coupon_used), couponUsedNum, paidCoupon));
				couponNumText.setBackground(null);
				couponNumText.setTextColor(getResources().getColor(R.color.main_text_color));
			} else {
				couponNumText.setBackground(getResources().getDrawable(R.drawable.payment_conupon_canused));
				couponNumText.setText(String.format(getResources().getString(
						R.string.payment_coupon_canused), couponNum));
				couponNumText.setTextColor(getResources().getColor(R.color.white));
			}

			break;
		case MONEYCHOOSEMEMBER:
			break;
		case MONEYCHOOSEPOINT:
			// Mirrors the coupon branch: points are capped by paidMoneyMaxRate of the total and
			// then by what the coupons leave.
			calculatorMoney = totalMoney.subtract(paidCoupon);

			if (paidPoint.compareTo(totalMoney.multiply(paidMoneyMaxRate)) == 1) {
				paidPoint = totalMoney.multiply(paidMoneyMaxRate);
			}

			if (paidPoint.compareTo(calculatorMoney) == 1) {
				paidPoint = calculatorMoney;
			}

			if (ischoose) {
				// Converts the capped yuan value back to points for display, e.g. 50 yuan at 100
				// per yuan shows 5000.00; a zero result is shown as "0".
				String usedPoint = String.format(Locale.US, "%.2f",
						paidPoint.multiply(PointPerYuan).floatValue());
				if (new BigDecimal(usedPoint).compareTo(BigDecimal.ZERO) == 0) {
					usedPoint = "0";
				}
				pointText.setText(String.format(getResources().getString(R.string.payment_ponit_used),
						usedPoint, paidPoint));
			} else {
				pointText.setText(String.format(getResources().getString(R.string.payment_ponit_canused),
						availablepoint.toString(), pointTotalMoney));
			}
			break;
		default:
			break;
		}
		// Runs after every branch, so the amount shown due always matches the current coupon and
		// point values.
		waitForMoney = totalMoney.subtract(paidCoupon).subtract(paidPoint);
		paidMoneyText.setText(withYuanSign(waitForMoney));

	}
	
	/**
	 * BigDecimal's toString is used, so the amount shows with whatever scale it carries.
	 */
	private String withYuanSign(BigDecimal money){
		return "￥  " + money;
	}

	// 加载会员信息
	private void loadMemberInfo(String memberGuid) {
		// The member GUID and the current total, already divided by the previous rate, go in the
		// query.
		String action = "Member/QueryMember/" + memberGuid + "?money=" + totalMoney;

		OkHttpClientManager.getInstance().getAsyn(action,
				new MyResultCallback<JsonMessage<MemberEntity>>() {
					@Override
					public void onSuccess(JsonMessage<MemberEntity> response) {
						if (response.isSuccess()) {
							memberEntity = response.getData();
							memberChangeData();
						} else {
							ShowToast(response.getMessage());
							// The earlier member stays, so the division done in chooseMember is undone.
							totalMoney = totalMoney.multiply(moneyrate);
						}
					}

					@Override
					public void onFailure(JsonMessage<MemberEntity> response) {
						// A failed request also multiplies the rate back in, undoing
						// chooseMember's division.
						totalMoney = totalMoney.multiply(moneyrate);
					}

				}, new AsyncNoticeBean(true, "加载会员信息", context), Tag);
	}

	/**
	 * 把会员的一些信息覆盖到本地变量里
	 */
	private void memberChangeData() {
		// Shows the coupon and point section, but hides the point row when points have no cash
		// value.
		lineMemberPermission.setVisibility(View.VISIBLE);
		if (PointPerYuan.compareTo(BigDecimal.ZERO) == 0) {
			usedPointRela.setVisibility(View.GONE);
		}

		imageLoader.displayImage(memberEntity.getImagepath(), memberHeadImag,
				options);

		// These rates replace the previous member's; the next chooseMember divides by this money
		// rate and checkOut multiplies by this point rate.
		moneyrate = memberEntity.getMoneyrate();
		pointrate = memberEntity.getPointrate();
		// The total holds the member's rate from here on; chooseMember divides it out again.
		totalMoney = totalMoney.multiply(moneyrate);
		shouldPayText.setText(withYuanSign(totalMoney));

		memberText.setText(memberEntity.getTruename());

		availablepoint = memberEntity.getAvailablepoint();

		couponNum = new BigDecimal(memberEntity.getAvailablecoupon());

		couponNumText.setText(String.format(getResources().getString(R.string.payment_coupon_canused),
				couponNum.toString()));

		WelcomeAct.myLog("availablepoint = " + availablepoint
				+ "PointPerYuan =  " + PointPerYuan);

		// Value of all the member's points in yuan, rounded down to the cent by the same formula
		// as the checkbox listener.
		if (PointPerYuan.compareTo(BigDecimal.ZERO) == 0) {
			pointTotalMoney = BigDecimal.ZERO;
		} else {
			float pointyuan = PointPerYuan.floatValue();
			float availapoint = availablepoint.floatValue();
			String totalMoneystr = String.format(Locale.US, "%.2f", Math.max(0, availapoint / pointyuan
					- 0.005));
			pointTotalMoney = new BigDecimal(totalMoneystr);

		}
		// Unchecking fires the listener only when the box was checked, which zeroes paidPoint; an
		// unchecked box already has paidPoint at zero.
		pointBox.setChecked(false);
		pointText.setText(String.format(getResources().getString(R.string.payment_ponit_canused),
				availablepoint.toString(), pointTotalMoney));

		// The amount due restarts at the full total for the newly loaded member, without the
		// coupons chosen for an earlier one.
		paidCoupon = BigDecimal.ZERO;
		payParams.clear();
		waitForMoney = totalMoney;
		paidMoneyText.setText(withYuanSign(waitForMoney));
	}

	// 收款前计算金额
	private void calculatorMoney() {

		// totalPaid is the sum of coupon, points and remainder, so it equals totalMoney; the
		// remainder goes to cash or to the third-party amount by paytypeFlag.
		waitForMoney = totalMoney.subtract(paidCoupon).subtract(paidPoint);
		totalPaid = paidCoupon.add(paidPoint).add(waitForMoney);
		if (paytypeFlag == 0) {
			thirdPaidType = 0;
			paidMoney = waitForMoney;
			paidThirdPay = BigDecimal.ZERO;
		} else if (paytypeFlag == 1) {
			thirdPaidType = 5;
			paidThirdPay = waitForMoney;
			paidMoney = BigDecimal.ZERO;
		} else if (paytypeFlag == 2) {
			thirdPaidType = 6;
			paidThirdPay = waitForMoney;
			paidMoney = BigDecimal.ZERO;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_liner_choosemember:
			chooseMember();
			break;
		case R.id.payment_rela_coupon:
			chooseCoupon();
			break;
		case R.id.payment_reLayout_cash:
			setPayTypeRenct(0);
			break;
		case R.id.payment_reLayout_weachat:
			setPayTypeRenct(1);
			break;
		case R.id.payment_reLayout_alipay:
			setPayTypeRenct(2);
			break;
		case R.id.payment_rela_label:
			chooseLabel();
			break;
		case R.id.payment_btn_Pay:
			checkOut();
			break;
		default:
			break;
		}
	}

	// 选择会员
	private void chooseMember() {
		// Divides out the member money rate at two decimals, rounding toward positive infinity.
		// A cancelled member pick multiplies it back in onActivityResult. With a total
		// of 100 and a rate of 0.8 this gives 125.00.
		totalMoney = totalMoney.divide(moneyrate, 2, RoundingMode.CEILING);
		// Opens the member list with this screen's tag; the result comes back under CHOOSEMEMBER.
		bundle = new Bundle();
		bundle.putString("Tag", Tag);
		switchToActivityForResult(this, PaymentMemberList.class, bundle,
				CHOOSEMEMBER);
	}

	/**
	 * 选择优惠券
	 */
	private void chooseCoupon() {

		// Reads the member's GUID, so it needs a loaded member.
		Bundle bundle = new Bundle();
		bundle.putString("Tag", Tag);
		bundle.putString("MemberGuid", memberEntity.getGuid());
		// Passes the member-scaled total and the current coupon choice as JSON.
		bundle.putString("TotalMoney", totalMoney.toString());

		bundle.putString("PayParams", JsonParse.toJsonString(payParams));
		switchToActivityForResult(this, PayChooseConuponAct.class, bundle,
				CHOOSECOUPON);
	}

	// 结账
	private void checkOut() {

		// For WeChat or Alipay with no QR path set, the settings popup is shown instead of
		// checking out.
		if (paytypeFlag == 1 && PersonalWeixinQrPath.equals("")) {
			checkPayway(1);
		} else if (paytypeFlag == 2 && PersonalAlipayQrPath.equals("")) {
			checkPayway(2);
		} else {
			// Splits the amount due between cash and third-party payment before the entity is
			// filled.
			calculatorMoney();

			consumeEntity = new ConsumeEntity();
			consumeEntity.setUseraccount(CacheUtils.getStringpreferenceValue(context, "useraccount"));

			consumeEntity.setTotalmoney(totalMoney);
			consumeEntity.setPaidpoint(paidPoint);
			consumeEntity.setPaidcoupon(paidCoupon);
			consumeEntity.setPaidmoney(paidMoney);
			consumeEntity.setThirdpaytype(thirdPaidType);
			consumeEntity.setPaidthirdpay(paidThirdPay);
			consumeEntity.setTotalpaid(totalPaid);
			// No member means a null GUID, and neither coupon parameters nor earned points are
			// set.
			consumeEntity.setMemberguid(memberEntity != null ? memberEntity
					.getGuid() : null);
			if (memberEntity != null) {
				consumeEntity.setPayparams(JsonParse.toJsonString(payParams));
				// Earned points are the scaled total times the member's point rate, e.g. 100 at
				// rate 2 gives 200.
				consumeEntity.setPoint(totalMoney.multiply(pointrate));
			}

			if (labelList.size() > 0) {
				List<LabelBean> laList = new ArrayList<LabelBean>();
				for (LabelBean bean : labelList) {
					// Labels marked with tagstatus -1 are left out of the uploaded tags.
					if (bean.getTagstatus() != -1) {
						laList.add(bean);
					}
				}
				consumeEntity.setTags(JsonParse.toJsonString(laList));
				WelcomeAct.myLog("---------->>. lalist = "
						+ JsonParse.toJsonString(laList));
			}
			WelcomeAct.myLog("--------->>>> checkout Totalmoney "
					+ consumeEntity.getTotalmoney() + "\n paidPoint "
					+ consumeEntity.getPaidpoint() + "\n paidCoupon "
					+ consumeEntity.getPaidcoupon() + "\n paidMoney "
					+ consumeEntity.getPaidmoney() + "\n thirdPaidType "
					+ consumeEntity.getThirdpaytype() + "\n paidThirdPay "
					+ consumeEntity.getPaidthirdpay() + "\n totalPaid "
					+ consumeEntity.getTotalpaid() + "\n point "
					+ consumeEntity.getPoint() + "\n payParams "
					+ consumeEntity.getPayparams() + "\n");

			String consumeStr = JsonParse.toJsonString(consumeEntity);
			// 如果收款方式为现金或者收款金额为0.00元时 直接上传
			if (paytypeFlag == 0
					|| waitForMoney.compareTo(BigDecimal.ZERO) == 0) {

				String action = "CheckOut/Consume";
				OkHttpClientManager
						.getInstance()
						.postAsync(
								action,
								consumeStr,
								new MyResultCallback<JsonMessage<CompleteConsumeEntity>>() {
									@Override
									public void onSuccess(
											JsonMessage<CompleteConsumeEntity> response) {
										if (response.isSuccess()) {
											completeConsumeEntity = response
													.getData();
											cashCheckoutSuccess();
										} else {
											ShowToast(response.getMessage());
										}
									}

									@Override
									public void onFailure(
											JsonMessage<CompleteConsumeEntity> response) {
									}

								}, new AsyncNoticeBean(true, "正在结账", context), Tag);

			} else {
				// Otherwise the QR code screen gets the entity and the member, which may be null,
				// with PayType matching paytypeFlag.
				if (paytypeFlag == 1) {
					bundle = new Bundle();
					bundle.putSerializable("ConsumeEntity", consumeEntity);
					bundle.putSerializable("MemberEntity", memberEntity);
					bundle.putInt("PayType", 1);
					switchToActivity(this, PayQrcodeAct.class, bundle);

				} else if (paytypeFlag == 2) {
					bundle = new Bundle();
					bundle.putSerializable("ConsumeEntity", consumeEntity);
					bundle.putSerializable("MemberEntity", memberEntity);
					bundle.putInt("PayType", 2);
					switchToActivity(this, PayQrcodeAct.class, bundle);
				}

			}

		}

	}

	/**
	 * 只是用现金结账成功
	 */
	private void cashCheckoutSuccess() {

		// Chooses the member or the common success screen by whether a member was loaded.
		bundle = new Bundle();
		bundle.putSerializable("CompleteConsumeEntity", completeConsumeEntity);
		bundle.putString("Tag", Tag);
		if (memberEntity == null) {
			switchToActivity(this, PayCommonSuccess.class, bundle);
		} else {
			bundle.putSerializable("MemberEntity", memberEntity);
			switchToActivity(this, PayMeberSuccess.class, bundle);
		}

	}

	/**
	 * 选择支付方式，Flag 0 为现金，1 为微信，2 为支付宝
	 * 
	 * @param type
	 */
	private void setPayTypeRenct(int type) {
		// Choosing the current type again does nothing; otherwise only the chosen row's check
		// button stays visible.
		if (paytypeFlag != type) {
			paytypeFlag = type;
			for (int i = 0; i < payTypeBtn.length; i++) {
				if (i == type) {
					payTypeBtn[i].setVisibility(View.VISIBLE);
				} else {
					payTypeBtn[i].setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests registered under this screen's tag.
		OkHttpClientManager.getInstance().cancelTag(Tag);
	}

	/**
	 * Shows a progress dialog with the request's message when its AsyncNoticeBean asks for one,
	 * and dismisses it in onAfter.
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

	// 检查支付方式是否设置
	private void checkPayway(final int payWay) {
		// Shows a full-screen popup naming the settings path for the chosen payment type; its
		// button opens that settings screen with UPLOADPAY so parameters reload on return.
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_payment_paytype, null);
		paywayText = (TextView) view.findViewById(R.id.popwindow_text_setway);
		knowText = (TextView) view.findViewById(R.id.pop_payway_know);

		popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);

		popWindow.showAtLocation(memberHeadImag, Gravity.CENTER, 0, 0);
		View viewala = view.findViewById(R.id.view_alapha);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		knowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				if (payWay == 1) {
					switchToActivityForResult(context, SetWeachatAct.class,
							bundle, UPLOADPAY);
					popWindow.dismiss();
				} else if (payWay == 2) {
					switchToActivityForResult(context, SetAlipayAct.class,
							bundle, UPLOADPAY);
					popWindow.dismiss();
				}
			}
		});

		if (payWay == 1) {
			paywayText.setText("设置>支付参数>微信支付");
		} else if (payWay == 2) {
			paywayText.setText("设置>支付参数>支付宝支付");
		}

		// Tapping the view_alapha view closes the popup without opening settings.
		viewala.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		RelativeLayout reLayout = (RelativeLayout) view
				.findViewById(R.id.view_rela);
		// The empty listener makes the content area clickable, so taps on it are consumed.
		reLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Adds nothing beyond the base class behaviour.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
