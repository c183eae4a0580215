/*
 * Shows one member's profile, fetched by guid from the server, and lets the user edit, delete,
 * send a coupon, change labels, or call or text the member. initGetData reads the guid and the
 * caller tag, init loads the member, and every successful load or edit result goes through
 * initMemmerInfo to fill the views. The fields memberEntity, fromActivity and editBackIntent are
 * shared between the network callbacks, the result handler and the back paths. On leaving, the
 * result sent back depends on the caller tag: a member added through AddMemerAct is returned as
 * is, while CommonMemberList gets an OPERATE flag telling it to reload.
 */
package com.draderel.busines.memberModule;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.okhttp.Request;
import com.draderel.busines.coupon.CoupontAllTypeAct;
import com.draderel.busines.label.MemberLabelAct;
import com.draderel.busines.label.bean.LabelBean;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.PopDialoge;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.celendar.CalendarNongLiFuntion;

public class MemberDetial extends BaseActivity implements View.OnClickListener {

    private TextView guidText, nameText, remarkText, pointText,
            couponText, countText, labelText, detialAreaText;

    private LinearLayout parentLayout;
    private ImageView headIma, messageIma;
    private ImageView sexImage, telephoneIma;
    private EditText telephoneEdit, birthEdit, locationEdit;
    /**
     * Null until loadMemberInfo succeeds; it is replaced by the copy returned from MemberEdit. The
     * more menu is only shown once it is set, so the edit, delete and coupon actions always have
     * an entity.
     */
    private MemberEntity memberEntity = null;
    private String memberGuid;
    private String Tag = "MemberDetial";
    /**
     * Stays -1 unless the caller tag is CommonMemberList; it is passed unchanged to MemberEdit.
     */
    private int position = -1;
    private View popview;
    private PopDialoge popDialoge;
    private TextView editText, deleateText, cancleText, sendCouponText;
    /**
     * EDIT, SENDCOUPON and ADDLABEL are the request codes that onActivityResult uses to tell the
     * child screens apart.
     */
    public static final int EDIT = 1;
    public static final int SENDCOUPON = 2;
    // 标签的线性布局监听
    private LinearLayout linerMemerLabel, consumeRecordLine, couponLine;
    public static final int ADDLABEL = 3;
    private DisplayImageOptions options;
    // MemberEdit 回传的数据
    private Intent editBackIntent;
    private StringBuilder builder;

    @Override
    protected int getContentViewId() {

        return R.layout.acitivity_member_detail;
    }

    @Override
    protected void findViews() {
        parentLayout = (LinearLayout) findViewById(R.id.memberDet_parent);
        // Hidden until initMemmerInfo first binds data, so empty fields never show while the
        // request is running.
        parentLayout.setVisibility(View.INVISIBLE);
        headIma = (ImageView) findViewById(R.id.memverDet_image_head);
        sexImage = (ImageView) findViewById(R.id.memberDet_iamge_sex);
        nameText = (TextView) findViewById(R.id.memberDet_text_name);
        guidText = (TextView) findViewById(R.id.memberdet_text_guid);
        labelText = (TextView) findViewById(R.id.memberDet_text_addlabel);
        pointText = (TextView) findViewById(R.id.memberDet_text_point);
        couponText = (TextView) findViewById(R.id.memberDet_text_conupon);
        countText = (TextView) findViewById(R.id.memberDet_text_consumeNum);
        telephoneEdit = (EditText) findViewById(R.id.memberDet_text_phoneNum);
        telephoneIma = (ImageView) findViewById(R.id.memberDet_btn_phone);
        messageIma = (ImageView) findViewById(R.id.memberDet_btn_message);
        birthEdit = (EditText) findViewById(R.id.memberDet_text_date);
        locationEdit = (EditText) findViewById(R.id.memberDet_text_location);
        detialAreaText = (TextView) findViewById(R.id.memberDet_text_detialArea);
        remarkText = (TextView) findViewById(R.id.memberDet_text_remark);
        popDialoge = new PopDialoge(this, R.layout.memberdet_more_dialoge,
                R.style.PopDialoge);
        linerMemerLabel = (LinearLayout) findViewById(R.id.memberDet_line_label);
        consumeRecordLine = (LinearLayout) findViewById(R.id.memberDet_line_consume);
        couponLine = (LinearLayout) findViewById(R.id.memberDet_line_coupon);
        initpopDoaloge();
    }

    /**
     * Must run before initMemmerInfo uses options; init calls it first for that reason. The
     * rounding radius is 64dp converted to pixels for the current screen.
     */
    private void initImageOptions() {
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.basic_normal_man) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.basic_normal_man) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.basic_normal_man) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(
                        new RoundedBitmapDisplayer(Utils.dp2px(MemberDetial.this,
                                64))).build();
    }

    /**
     * Each menu entry dismisses the popup before it acts, so the popup is never left open over the
     * next screen or dialog.
     */
    private void initpopDoaloge() {
        popview = popDialoge.getView();
        editText = (TextView) popview.findViewById(R.id.memberdet_text_edit);
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialoge.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putSerializable("MemberEntity", memberEntity);
                // Started for a result under EDIT, so the edited entity comes back through
                // onActivityResult.
                switchToActivityForResult(MemberDetial.this, MemberEdit.class,
                        bundle, EDIT);
            }
        });
        deleateText = (TextView) popview.findViewById(R.id.memberdet_text_delte);
        deleateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialoge.dismiss();
                // Delete only asks for confirmation here; the request is sent from the dialog's
                // positive button.
                showAlertDialoge();
            }
        });

        sendCouponText = (TextView) popview
                .findViewById(R.id.memberdet_text_sendconupon);
        sendCouponText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialoge.dismiss();

                Bundle bundle = new Bundle();
                // Tells CoupontAllTypeAct that it was opened from this screen. Its count comes
                // back under SENDCOUPON.
                bundle.putString("Tag", Tag);
                bundle.putSerializable("MemberEntity", memberEntity);
                popDialoge.dismiss();
                switchToActivityForResult(MemberDetial.this,
                        CoupontAllTypeAct.class, bundle, SENDCOUPON);
            }
        });

        cancleText = (TextView) popview.findViewById(R.id.memberdet_text_cancel);
        cancleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popDialoge.dismiss();
            }
        });
    }

    // 删除会员
    private void deleteMember() {
        // The guid is both the last path segment and the request body. The empty final argument
        // means this request carries no tag, unlike loadMemberInfo.
        String mUrl = "Member/Delete/" + memberEntity.getGuid();
        OkHttpClientManager.getInstance().postAsync(mUrl,
                memberEntity.getGuid(),
                new MyResultCallback<JsonMessage<String>>() {

                    @Override
                    public void onFailure(JsonMessage<String> response) {
                        ShowToast(response.getMessage());

                    }

                    @Override
                    public void onSuccess(JsonMessage<String> response) {
                        if (response.isSuccess()) {
                            // The extra is added to the intent that started this screen, and that
                            // same intent is returned, so the caller sees its own extras plus
                            // OPERATE.
                            getIntent().putExtra("OPERATE", "deleate");//list界面需要重新加载数据
                            setResult(RESULT_OK, getIntent());// 转接返回至公用会员界面
                            finish();
                        } else {
                            ShowToast(response.getMessage());
                        }

                    }
                }, new AsyncNoticeBean(true, "删除会员", context),
                "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK, so a cancelled child screen leaves the shown data as
        // it was.
        if (requestCode == EDIT) {

            if (resultCode == RESULT_OK) {
                memberEntity = (MemberEntity) data
                        .getSerializableExtra("MemberEntity");
                initMemmerInfo();
                // Kept so that leaving back to CommonMemberList forwards the edit result with
                // OPERATE=edit. A later edit overwrites the earlier one.
                editBackIntent = data;//添加修改会员返回值

            }

        } else if (requestCode == SENDCOUPON) {
            if (resultCode == RESULT_OK) {
                // Only the coupon count text is updated, not memberEntity, so a later
                // initMemmerInfo shows the entity's own count again.
                int couponCountTotal = data.getIntExtra("couponCountTotal", 0);
                couponText.setText(String.valueOf(couponCountTotal));

            }
        } else if (requestCode == ADDLABEL) {
            if (resultCode == RESULT_OK) {
                String memberLabel = data.getStringExtra("Label");
                resetLabel(memberLabel);

            }

        }

    }

    /**
     * Drops the last two characters, the trailing ", " separator, when the text is longer than two
     * characters. For example "VIP, new, " becomes "VIP, new", while "ab" stays as it is.
     * labelSett must not be null.
     */
    private void resetLabel(String labelSett) {
        if (labelSett.length() > 2) {
            labelText.setText(labelSett.substring(0, labelSett.length() - 2));
        } else {
            labelText.setText(labelSett);
        }

    }

    @Override
    protected void initGetData() {
        // The caller tag and guid are read only when the bundle exists; otherwise memberGuid stays
        // null and fromActivity keeps its inherited value.
        Bundle bundle = getIntent().getBundleExtra("intent_bundle");
        WelcomeAct.myLog(" fromActivity 11== " + fromActivity);
        if (bundle != null) {

            fromActivity = bundle.getString("Tag");//添加会员跳转的tag = AddMemerAct

            // Only CommonMemberList passes a list position. Other callers, such as AddMemerAct,
            // leave position at -1.
            if (fromActivity.equals("CommonMemberList")) {
                position = bundle.getInt("position");
            }
            memberGuid = bundle.getString("Guid");
            WelcomeAct.myLog(" memberGuid == " + memberGuid);

        }

    }

    private void loadMemberInfo(String memberguid) {
        String mUrl = "Member/QueryMember/" + memberguid;
        OkHttpClientManager.getInstance().getAsyn(mUrl,
                new MyResultCallback<JsonMessage<MemberEntity>>() {

                    @Override
                    public void onFailure(JsonMessage<MemberEntity> response) {
                        ShowToast(response.getMessage());
                    }

                    @Override
                    public void onSuccess(JsonMessage<MemberEntity> response) {
                        if (response.isSuccess()) {
                            memberEntity = response.getData();
                            initMemmerInfo();
                        } else {
                            ShowToast(response.getMessage());
                        }

                    }
                }, new AsyncNoticeBean(true, "加载会员信息", context), Tag);
    }

    @Override
    protected void init() {
        initImageOptions();
        topbar.setTitle("会员详情", "更多");
        // Relies on memberGuid already having been set by initGetData.
        loadMemberInfo(memberGuid);//加载会员信息

    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initMemmerInfo() {
        // Both image caches are cleared before loading, so a head image replaced during an edit is
        // fetched again rather than served from a stale copy at the same path.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        imageLoader.displayImage(memberEntity.getImagepath(), headIma, options);
        // Only a sex value of 2 gives the woman icon. Any other value, including 0 or an unknown
        // code, gives the man icon.
        if (memberEntity.getSex() == 2) {

            sexImage.setBackground(this.getResources().getDrawable(
                    R.drawable.members_gender_woman));
        } else {
            sexImage.setBackground(this.getResources().getDrawable(
                    R.drawable.members_gender_man));
        }
        nameText.setText(memberEntity.getTruename());
        guidText.setText(memberEntity.getCardid());
        // A null tag list gives -1, so the loop below does not run and the label text ends up
        // empty.
        int len = memberEntity.getTags() == null ? -1 : memberEntity.getTags()
                .size();

        // 标签
        builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            //记录和当前会员匹配
            LabelBean bean = memberEntity.getTags().get(i);
            // Only tags whose record guid matches this member's guid are kept; each is followed by
            // ", ". For example, tags A (match), B (other) and C (match) build "A, C, ".
            if (null != bean.getRecordguid() && bean.getRecordguid().equals(memberGuid)) {
                builder.append(bean.getTagvalue() + ", ");
            }

        }
        String lab = builder.toString();
        // Removes the trailing ", ", so "A, C, " becomes "A, C" and "A, " becomes "A". An empty
        // builder is shown as empty text.
        if (lab.length() > 2) lab = lab.substring(0, lab.length() - 2);
        labelText.setText(lab);

        pointText.setText(memberEntity.getAvailablepoint().toString());
        couponText.setText(memberEntity.getAvailablecoupon().toString());
        countText.setText(String.valueOf(memberEntity.getConsumecount()));
        WelcomeAct.myLog("Consumecount -->  = " + memberEntity.getConsumecount());
        telephoneEdit.setText(memberEntity.getMobile());
        // 生日格式为 日期:类型，类型为1时按农历显示
        String birthday = memberEntity.getBirthtime();
        WelcomeAct.myLog(" ------------>> birthday = " + birthday);

        // Birthday is "date:type". Only type 1 is shown in the lunar calendar form, e.g. "d:1"
        // shows the lunar text for d. Any other type, or none, shows d as stored. A null or empty
        // birthday is set as is.
        if (birthday != null && !birthday.equals("")) {
            String[] date = birthday.split(":");

            if (date.length > 1 && !date[1].equals("") && Integer.valueOf(date[1]) == 1) {
                CalendarNongLiFuntion calendarNongLiFuntion = new CalendarNongLiFuntion();
                String birthdayNongli = calendarNongLiFuntion
                        .getLunarDate(date[0]);
                birthEdit.setText(birthdayNongli);

            } else {
                birthEdit.setText(date[0]);

            }

        } else {
            birthEdit.setText(birthday);
        }

        // 调用共用方法传入省市区ID得到String 中文名字
        String areaString = Utils.getLocation(MemberDetial.this,
                memberEntity.getProvince(), memberEntity.getCity(),
                memberEntity.getCounty());
        locationEdit.setText(areaString);
        detialAreaText.setText(memberEntity.getAddress());
        remarkText.setText(memberEntity.getMeno());
        // Reveals the layout on the first successful bind only; later calls leave it visible.
        if (parentLayout.getVisibility() == View.INVISIBLE) {
            parentLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void widgetListener() {
        birthEdit.setOnClickListener(this);
        locationEdit.setOnClickListener(this);
        linerMemerLabel.setOnClickListener(this);
        consumeRecordLine.setOnClickListener(this);
        couponLine.setOnClickListener(this);
        telephoneIma.setOnClickListener(this);
        messageIma.setOnClickListener(this);
        topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

            @Override
            public void onrightClick() {
                // Ignores the tap until the member has loaded, so the menu actions never work on a
                // null entity.
                if (memberEntity != null) {
                    popDialoge.show();
                }
            }

            @Override
            public void onleftClick() {

                // Mirrors onKeyDown, so the top-left button and the hardware back key return the
                // same result.
                if (fromActivity.equals("AddMemerAct")) {

                    if (memberEntity != null) {

                        Intent intent = getIntent();
                        intent.putExtra("MemberEntity", memberEntity);
                        setResult(RESULT_OK, intent);

                    }
                } else if (fromActivity.equals("CommonMemberList")) {
                    // With no edit made, no result is set, so the list gets the default cancelled
                    // result and does not need to reload.
                    if (editBackIntent != null) {
                        editBackIntent.putExtra("OPERATE", "edit");//list界面重新加载数据
                        setResult(RESULT_OK, editBackIntent);// 转接返回
                    }
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //跳转到相应的界面
            case R.id.memberDet_line_label:
                Bundle bundle = new Bundle();
                bundle.putSerializable("MemberEntity", memberEntity);
                switchToActivityForResult(MemberDetial.this,
                        MemberLabelAct.class, bundle, ADDLABEL);
                break;
            case R.id.memberDet_line_coupon:
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("MemberEntity", memberEntity);
                switchToActivity(MemberDetial.this, MemberConuponAct.class,
                        bundle3);

                break;
            case R.id.memberDet_line_consume:
                //消费记录
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("MemberEntity", memberEntity);
                switchToActivity(MemberDetial.this,
                        MemebrConsumeRecord.class, bundle2);
                break;
            case R.id.memberDet_btn_phone:
                // Reads the current text of the phone field rather than the entity's stored
                // mobile, so a number typed in the field is the one used. It is trimmed, then
                // checked by Utils.isMobileNO before the dialer is opened.
                String mobiles = telephoneEdit.getText().toString().trim();
                if (Utils.isMobileNO(mobiles)) {
                    Utils.callPhone(this, mobiles);

                } else {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG)
                            .show();
                }

                break;
            case R.id.memberDet_btn_message:
                String mobile = telephoneEdit.getText().toString().trim();
                // Uses the same check as the call button; an invalid number shows a toast and no
                // messaging screen opens.
                if (Utils.isMobileNO(mobile)) {
                    Utils.messagePhone(this, mobile);

                } else {
                    Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            default:
                break;
        }

    }

    // 删除确认对话框
    private void showAlertDialoge() {

        CustomDialog.Builder builder = new CustomDialog.Builder(
                MemberDetial.this);
        builder.setMessage("确认删除会员？");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteMember();
                    }

                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    // 返回监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key sets a result; any other key goes straight to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (fromActivity.equals("AddMemerAct")) {

                if (memberEntity != null) {

                    Intent intent = getIntent();
                    intent.putExtra("MemberEntity", memberEntity);
                    setResult(RESULT_OK, intent);

                }
            } else if (fromActivity.equals("CommonMemberList")) {
                if (editBackIntent != null) {
                    editBackIntent.putExtra("OPERATE", "edit");//通知列表界面重新加载数据
                    setResult(RESULT_OK, editBackIntent);// 通知列表界面重新加载数据
                }
            }
        }

        // The result is set before the default back handling runs, so it is already in place when
        // the activity finishes.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 适用于需要在showDialoge 和 dissMissDialog之间需要做的处理
     *
     * @param <T>
     */
    public abstract class MyResultCallback<T> extends ResultBack<T> {
        /**
         * Shows the progress dialog, with the bean's message, only when the bean asks for it. Both
         * requests on this screen pass true, so a dialog appears for loading and for deleting.
         */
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

}
