/*
 * Shows the merchant's coupon types in a pull-to-refresh list. The list is filled from the local
 * Couponlist table, or from the server's ECoupon/QueryCouponList endpoint when that table has no
 * rows for the account. The same list works in two modes, held in browsing: taps open coupon
 * details, or, with the bottom send panel shown, taps select one coupon and a count to send.
 * Opened with a Tag of MemberDetial or PayMeberSuccess, the screen starts in send mode and posts
 * straight to ECoupon/SendCoupon for the member passed in; with no Tag it first opens a member
 * chooser. Replies from the detail, edit, member and send-success screens return through
 * onActivityResult by four request codes, and both network calls share MyResultCallback for the
 * progress dialog and refresh ending.
 */
package com.draderel.busines.coupon;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.coupon.bean.CouponAtypeBean;
import com.draderel.busines.coupon.bean.CouponEntity;
import com.draderel.busines.coupon.bean.SendSuccessBean;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.baseMember.CouponMemberList;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.busines.memberModule.bean.SendCouponBean;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.adapter.ConuponTypeAdapter;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.database.DatabaseHelper;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.NumericBox;
import com.draderel.commonmodule.view.PullrefershListview;
import com.draderel.commonmodule.view.Topbar;

import java.math.BigDecimal;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class CoupontAllTypeAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Request codes passed to switchToActivityForResult and matched in onActivityResult; each
     * value must stay distinct so replies are routed correctly.
     */
    public final static int GOCOUPONDETIAL = 1;

    public final static int COUPONEDIT = 2;

    public final static int GOSENDSUCCESS = 3;

    public final static int CHOOSEMEMBER = 4;

    private PullrefershListview couponTypeList;

    private TextView addCoupontText;

    /**
     * init hands this same instance to atypeBean, so the adapter draws it and setDbdate saves it;
     * clearing or filling it through either reference changes both.
     */
    private List<CouponEntity> couponList = new ArrayList<>();

    private CouponAtypeBean atypeBean;

    private ConuponTypeAdapter typeAdapter;

    /**
     * Sent as the Tag extra to the member chooser and used as the request tag of the send call.
     */
    private String Tag = "CoupontAllTypeAct";

    private LinearLayout sendLayout;

    private Animation animation;

    private NumericBox numericBox;

    private TextView nextText;

    private SendCouponBean sendCouponBean;

    private SendSuccessBean successBean;

    /**
     * True while list taps open coupon details; false while taps select a coupon to send.
     * popSendCoupon redraws the screen from this value.
     */
    private boolean browsing = true;

    /**
     * Null unless the intent bundle carried it; only the direct send path reads it.
     */
    private MemberEntity memberEntity;

    /**
     * Set in send as the count just sent plus the member's previous available coupons, and
     * returned to the caller once the send-success screen answers RESULT_OK.
     */
    private int couponCountTotal;//优惠券总数

    private LinearLayout notcouponLine;

    private RelativeLayout parentRela;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_coupon_alltype;
    }

    /**
     * ishow decides whether MyResultCallback.onBefore shows a progress dialog. On success the
     * shared list is replaced in place with every item unchecked, and the cache table is rewritten
     * to match; a failure keeps the old list and only ends the refresh.
     */
    final void loadCouponInfo(boolean ishow) {
        String urlStr = "ECoupon/QueryCouponList/" + Utils.getAccount(this);
        OkHttpClientManager.getInstance().getAsyn(urlStr, new MyResultCallback<JsonMessage<List<CouponEntity>>>() {
            @Override
            public void onFailure(JsonMessage<List<CouponEntity>> response) {
                Log.d("couponlist failure:", response.getMessage());
                couponTypeList.onRefreshComplete();
                setParentVisibilty();
            }

            @Override
            public void onSuccess(JsonMessage<List<CouponEntity>> response) {
                if (response.isSuccess()) {
                    WelcomeAct.myLog("---------------->>>> fuck why ");
                    // Clearing and refilling the existing list, rather than assigning a new one,
                    // keeps the adapter and couponList on the same data that setDbdate then saves.
                    atypeBean.getEntities().clear();
                    for (int i = 0; i < response.getData().size(); i++) {
                        CouponEntity entity = response.getData().get(i);
                        entity.setCheckStates(false);
                        atypeBean.getEntities().add(entity);
                    }
                    typeAdapter.notifyDataSetChanged();
                    setDbdate();
                    couponTypeList.onRefreshComplete();
                    setParentVisibilty();

                    // An empty reply shows the no-coupon placeholder; any coupons hide it with
                    // INVISIBLE, which still keeps its space in the layout.
                    if (response.getData().size() <= 0) {

                        notcouponLine.setVisibility(View.VISIBLE);
                    } else {
                        notcouponLine.setVisibility(View.INVISIBLE);
                    }

                }
            }
        }, new AsyncNoticeBean(ishow, "优惠券列表", context), "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adding, editing or viewing a coupon can change the list, so a RESULT_OK from those
        // screens reloads it from the server with a dialog.
        if (requestCode == COUPONEDIT) {
            if (resultCode == Activity.RESULT_OK) {
                loadCouponInfo(true);
            }
        } else if (requestCode == GOCOUPONDETIAL) {
            if (resultCode == Activity.RESULT_OK) {
                loadCouponInfo(true);
            }
        } else if (requestCode == GOSENDSUCCESS) {
            if (resultCode == Activity.RESULT_OK) {
                // The send finished, so the total goes back on the intent this screen was started
                // with, and the screen closes.
                Intent intent = getIntent();
                intent.putExtra("couponCountTotal", couponCountTotal);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == CHOOSEMEMBER) {
            if (resultCode == Activity.RESULT_OK) {
                // The member chooser is reached from send mode, where browsing is false; toggling
                // it to true hides the send panel and clears the selection.
                browsing = browsing ? false : true;
                popSendCoupon();
            }
        }
    }

    @Override
    protected void findViews() {
        addCoupontText = (TextView) findViewById(R.id.coupontype_text_add);
        couponTypeList = (PullrefershListview) findViewById(R.id.coupontype_list);
        couponTypeList.setFreshcolor(0);
        sendLayout = (LinearLayout) findViewById(R.id.coupontype_line_send);
        numericBox = (NumericBox) sendLayout.findViewById(R.id.coupontype_numericbox);
        // The send count ranges from 1 to Integer.MAX_VALUE; popSendCoupon and choSendCoupon reset
        // it to 1.
        numericBox.setMinNumber(1);
        nextText = (TextView) sendLayout.findViewById(R.id.coupontype_next);
        numericBox.setMaxNumber(Integer.MAX_VALUE);
        notcouponLine = (LinearLayout) findViewById(R.id.couponlist_null);
        parentRela = (RelativeLayout) findViewById(R.id.couponListParent);
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCoupon();
            }
        });
        sendLayout.setOnClickListener(this);


        // A transparent footer row sits below the last coupon; onItemClick ignores taps on it.
        View nullView = LayoutInflater.from(this).inflate(R.layout.coupon_null_layout, null);
        nullView.setAlpha(0f);
        couponTypeList.addFooterView(nullView);


    }

    /**
     * Takes the first checked coupon (choSendCoupon leaves at most one checked) and the count in
     * the numeric box. Opened from a member screen, it sends straight to that member; with no Tag,
     * it opens CouponMemberList with the coupon and count and expects CHOOSEMEMBER back.
     */
    private void sendCoupon() {
        CouponEntity eCouponEntity = null;
        for (CouponEntity entity : atypeBean.getEntities()) {
            int i = 0;
            if (entity.isCheckStates()) {
                eCouponEntity = entity;
                break;
            }
            WelcomeAct.myLog(i);
            i++;
        }
        if (eCouponEntity == null) {
            ShowToast("请选择优惠券");
        } else if (Integer.valueOf(numericBox.getText()) == 0) {
            ShowToast("发送张数不能为0");
        } else {
            if (fromActivity != null) {
                if (fromActivity.equals("MemberDetial") || fromActivity.equals("PayMeberSuccess")) {
                    send(eCouponEntity);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("Tag", Tag);
                bundle.putSerializable("CouponEntity", eCouponEntity);
                bundle.putInt("Num", Integer.valueOf(numericBox.getText()));
                switchToActivityForResult(this, CouponMemberList.class, bundle, CHOOSEMEMBER);
            }

        }
    }

    /**
     * Posts the coupon guid, the count and the member guid as JSON, so memberEntity must have come
     * from the intent bundle. On success, 2 sent to a member holding 3 gives couponCountTotal 5,
     * and the success screen opens with GOSENDSUCCESS; a failed reply only shows its message.
     */
    private void send(CouponEntity eCouponEntity) {

        // Final so the success callback can read it after the box may have changed.
        final int sendcount = Integer.valueOf(numericBox.getText());
        sendCouponBean = new SendCouponBean();
        sendCouponBean.setSendcount(sendcount);
        sendCouponBean.setCouponguid(eCouponEntity.getGuid());
        sendCouponBean.setMemberguids(memberEntity.getGuid());
        String json = JsonParse.toJsonString(sendCouponBean);
        WelcomeAct.myLog("---------->>> object" + json);
        String urlStr = "ECoupon/SendCoupon";
        OkHttpClientManager.getInstance().postAsync(urlStr, json, new MyResultCallback<JsonMessage<SendSuccessBean>>() {
            @Override
            public void onFailure(JsonMessage<SendSuccessBean> response) {
                ShowToast(response.getMessage());
            }

            @Override
            public void onSuccess(JsonMessage<SendSuccessBean> response) {
                if (response.isSuccess()) {
                    successBean = response.getData();
                    Bundle bundle = new Bundle();
                    couponCountTotal = sendcount + memberEntity.getAvailablecoupon();
                    bundle.putString("Tag", fromActivity);
                    bundle.putSerializable("SendSuccessBean", successBean);
                    switchToActivityForResult(CoupontAllTypeAct.this, CouponSendSuccessAct.class,
                            bundle, GOSENDSUCCESS);
                } else {
                    ShowToast(response.getMessage());
                }
            }
        }, new AsyncNoticeBean(true, "发送中", context), Tag);

    }

    @Override
    protected void initGetData() {
        // init reads fromActivity, so this must run before it. Without intent_bundle, fromActivity
        // and memberEntity stay null and the screen opens in browsing mode.
        Bundle bundle = getIntent().getBundleExtra("intent_bundle");
        if (bundle != null) {
            fromActivity = bundle.getString("Tag");
            WelcomeAct.myLog(" fromActivity = " + fromActivity);
            memberEntity = (MemberEntity) bundle.getSerializable("MemberEntity");
        }

    }

    @Override
    protected void init() {
        // setShow(true) is used in send mode and setShow(false) while browsing. getDbdate then
        // fills the list from the cache or starts a server load.
        atypeBean = new CouponAtypeBean();
        atypeBean.setEntities(couponList);
        atypeBean.setShow(false);
        typeAdapter = new ConuponTypeAdapter(this, atypeBean);
        couponTypeList.setAdapter(typeAdapter);
        getDbdate();

        if (fromActivity != null) {
            if (fromActivity.equals("MemberDetial") || fromActivity.equals("PayMeberSuccess")) {
                nextText.setText("发券");
                sendLayout.setVisibility(View.VISIBLE);
                topbar.setTitle("选择优惠券", "取消");
                addCoupontText.setVisibility(View.GONE);
                atypeBean.setShow(true);
                typeAdapter.notifyDataSetChanged();
                animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in1);
                sendLayout.startAnimation(animation);
                // Send mode from the start, so list taps select coupons instead of opening
                // details.
                browsing = false;
            }

        } else {
            topbar.setTitle("优惠劵", "发券");
        }
    }

    @Override
    protected void widgetListener() {
        topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
            @Override
            public void onrightClick() {
                // From a member screen the right button cancels and closes; otherwise it switches
                // between browsing and send mode.
                if (fromActivity != null) {
                    if (fromActivity.equals("MemberDetial") || fromActivity.equals("PayMeberSuccess")) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                } else {
                    browsing = browsing ? false : true;
                    popSendCoupon();
                }
            }

            @Override
            public void onleftClick() {
                finish();
            }
        });
        addCoupontText.setOnClickListener(this);
        couponTypeList.setOnItemClickListener(this);
        // The refresh handler is given this activity so it can reach it when the list is pulled.
        couponTypeList.setonRefreshListener(new RefreshListener(this));
    }

    /**
     * Applies the current browsing value to the UI. True hides the send panel with the out
     * animation, unchecks every coupon and resets the count to 1; false shows the panel with the
     * in animation and puts the adapter in its send-mode display.
     */
    private void popSendCoupon() {
        if (browsing) {
            topbar.setTitle("优惠券", "发券");
            addCoupontText.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out1);
            sendLayout.startAnimation(animation);
            sendLayout.setVisibility(View.GONE);
            atypeBean.setShow(false);
            int len = atypeBean.getEntities().size();
            for (int i = 0; i < len; i++) {
                if (atypeBean.getEntities().get(i).isCheckStates()) {
                    atypeBean.getEntities().get(i).setCheckStates(false);
                }

            }
            typeAdapter.notifyDataSetChanged();
            numericBox.setText("1");
        } else {
            sendLayout.setVisibility(View.VISIBLE);
            topbar.setTitle("选择优惠券", "取消");
            addCoupontText.setVisibility(View.GONE);
            atypeBean.setShow(true);
            typeAdapter.notifyDataSetChanged();
            animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in1);
            sendLayout.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupontype_text_add:
                switchToActivityForResult(this, CouponAddEditAct.class, new Bundle(), COUPONEDIT);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // 跳转到优惠券详情或选择优惠券
        WelcomeAct.myLog(" flag == " + browsing);
        // The list reports rows one higher than the entity index, so position 0 is ignored. For
        // example, a tap at position 3 acts on entity 2. The footer row after the last entity is
        // ignored too.
        if (position >= 1 && position <= atypeBean.getEntities().size()) {
            position = position - 1;
            if (browsing) {
                couponDetail(position);
            } else {
                choSendCoupon(position);
            }
        }

    }

    /**
     * Opens CouponDetail with the coupon guid and its list index; a RESULT_OK reply reloads the
     * list.
     */
    private void couponDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Guid", atypeBean.getEntities().get(position).getGuid());
        bundle.putInt("position", position);
        switchToActivityForResult(this, CouponDetail.class
                , bundle, GOCOUPONDETIAL);
    }

    /**
     * Toggles the tapped coupon and unchecks all others, so at most one is selected; tapping the
     * selected coupon again clears it. Each tap also resets the count to 1.
     */
    private void choSendCoupon(int position) {
        int len = atypeBean.getEntities().size();
        for (int i = 0; i < len; i++) {
            if (position == i) {
                WelcomeAct.myLog(" position == " + position + " i = " + i);
                boolean checkStates = atypeBean.getEntities().get(i).isCheckStates();
                atypeBean.getEntities().get(i).setCheckStates(!checkStates);
                numericBox.setText("1");
            } else {
                atypeBean.getEntities().get(i).setCheckStates(false);
            }
        }
        typeAdapter.notifyDataSetChanged();
    }


    /**
     * Rewrites the Couponlist cache from couponList. Every row in the table is deleted, not only
     * this account's, and then one row per coupon is inserted with the cached account; with 3
     * coupons loaded, the table holds exactly those 3 rows afterwards.
     */
    private void setDbdate() {
        String account = CacheUtils.getStringpreferenceValue(context, "account");
        List<ContentValues> contentValues = new ArrayList<>();
        String sql = "Delete  from Couponlist";
        DatabaseHelper db = getDB();
        // When the helper is a SQLiteDatabase, the delete goes through
        // SQLiteInstrumentation.execSQL; otherwise the helper's own execSQL runs it.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
        for (CouponEntity entity : couponList) {
            ContentValues cValues = new ContentValues();
            cValues.put("account", account);
            cValues.put("guid", entity.getGuid());
            // Nullable text fields are stored as empty strings. The BigDecimal amounts are stored
            // as their toString text and parsed back in getDbdate.
            cValues.put("content", entity.getContent() == null ? "" : entity.getContent());
            cValues.put("coupontype", entity.getCoupontype());
            cValues.put("durationdays", entity.getDurationdays());
            cValues.put("couponvalue", entity.getCouponvalue().toString());
            cValues.put("minconsumevalue", entity.getMinconsumevalue().toString());
            cValues.put("startdate", entity.getStartdate() == null ? "" : entity.getStartdate());
            cValues.put("enddate", entity.getEnddate() == null ? "" : entity.getEnddate());
            cValues.put("couponstatus", entity.getCouponstatus());
            cValues.put("durationdesc", entity.getDurationdesc());
            cValues.put("couponsendnoteguid", entity.getCouponsendnoteguid() == null ? "" : entity.getCouponsendnoteguid());
            contentValues.add(cValues);
        }
        getDB().insert("Couponlist", contentValues);
    }

    /**
     * Loads cached coupons for the current account. With rows, the list is rebuilt from the cursor
     * and shown without a network call; with none, loadCouponInfo fetches from the server, which
     * then refills the cache.
     */
    private void getDbdate() {
        String account = CacheUtils.getStringpreferenceValue(context, "account");
        // 转义单引号，防止拼接的 SQL 被篡改
        String safeAccount = account == null ? null : account.replace("'", "''");
        // Doubling each quote turns a'b into a''b, so the quote stays inside the SQL literal.
        String sql = String.format("Select * from Couponlist where account ='%s'", safeAccount);
        Cursor cursor = getDB().query(sql);
        couponList.clear();
        // The do-while reads the current row before moving, so it relies on query returning a
        // cursor already on its first row whenever it has rows.
        if (cursor.getCount() > 0) {
            do {
                CouponEntity entity = new CouponEntity();
                // Columns are read by position 2 through 12, so the table's column order must
                // match these indexes.
                entity.setGuid(cursor.getString(2));
                entity.setContent(cursor.getString(3));
                entity.setCoupontype(cursor.getInt(4));
                entity.setDurationdays(cursor.getInt(5));
                // new BigDecimal throws on empty or non-numeric text, so the stored amounts must
                // be numbers.
                entity.setCouponvalue(new BigDecimal(cursor.getString(6)));
                entity.setMinconsumevalue(new BigDecimal(cursor.getString(7)));
                entity.setStartdate(cursor.getString(8));
                entity.setEnddate(cursor.getString(9));
                entity.setCouponstatus(cursor.getInt(10));
                entity.setDurationdesc(cursor.getString(11));
                entity.setCouponsendnoteguid(cursor.getString(12));
                entity.setCheckStates(false);
                WelcomeAct.myLog("-----------------guid = " + cursor.getString(2));
                couponList.add(entity);
            } while (cursor.moveToNext());
            setParentVisibilty();
            typeAdapter.notifyDataSetChanged();
        } else {
            loadCouponInfo(true);
        }
        cursor.close();
    }

    /**
     * 列表父布局不可见时将其显示
     */
    private void setParentVisibilty() {
        if (parentRela.getVisibility() == View.INVISIBLE) {
            parentRela.setVisibility(View.VISIBLE);
        }
    }


    /**
     * onBefore shows a progress dialog with the notice message when the notice asks for one.
     * onError reports an unreachable host and reveals the list, and onAfter closes the dialog and
     * ends the pull-to-refresh.
     */
    public abstract class MyResultCallback<T> extends ResultBack<T> {
        @Override
        public void onBefore(Request request, AsyncNoticeBean noticeBean) {
            super.onBefore(request, noticeBean);
            if (noticeBean.isShow()) {
                showDialoge(noticeBean.getMessage());
            }
        }

        @Override
        public void onError(Request request, Exception e, AsyncNoticeBean noticeBean) {
            // Only UnknownHostException gets a toast; other errors just make the list visible.
            if (e instanceof UnknownHostException) {
                ShowToast("当前网络不可用");
            }
            setParentVisibilty();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            dissMissDialoge();
            couponTypeList.onRefreshComplete();
        }

    }
}
