/*
 * Robolectric tests of the coupon template screens, reached from the home screen's coupon tile.
 * Each test uses its own phone number and seeds templates, members and sends through the stub
 * server, then drives the activities by clicks and checks both the views and the server's replies.
 * A screen opened for a result is not run by Robolectric on its own, so forResult launches the
 * queued intent and done passes the finished child's result back to its caller; tests chain these
 * in the order the app would. Host.idleUntil polls for the asynchronous loads, and most waits are
 * asserted so a timeout fails the test.
 */
package com.draderel.busines.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draderel.Host;
import com.draderel.commonmodule.database.DatabaseHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.example.dianjia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupon screens driven from the home screen against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    @After
    public void close() throws Exception {
        // Runs after every test, whatever its outcome, so the next test starts from a fresh host.
        Host.close();
    }

    /** A template: 10 off a spend of 100, valid 30 days from its sending. */
    private static final String TEN = "{\"couponvalue\":10,\"minconsumevalue\":100,\"durationdays\":30,\"coupontype\":2}";

    @Before
    public void backend() throws Exception {
        // Runs before each test so the stub backend is up before any screen loads; later direct
        // calls fetch the same server through Host.server().
        Host.server();
    }

    @Test
    public void browseShowsEmptyViewThenRefreshedTemplates() throws Exception {
        String phone = "13991000001";
        // coupons waits until the list's first load ends, so the empty view checked next reflects
        // a merchant with no templates yet.
        Activity list = coupons(phone);
        assertEquals(View.VISIBLE, list.findViewById(R.id.couponlist_null).getVisibility());
        // The template is added on the server after the list loaded, so it only appears once the
        // pull-to-refresh below reloads the list.
        addCoupon(phone, TEN);
        pull((ListView) list.findViewById(R.id.coupontype_list));
        // Polls for up to 5000 ms until exactly one coupon row, header and footer excluded, is
        // shown.
        assertTrue(Host.idleUntil(() -> rows(list) == 1, 5000));
        click(list.findViewById(R.id.coupontype_list), 1); // the blank footer row below the last coupon
        // The footer tap must start no screen, unlike a coupon row, which opens its detail.
        assertEquals(null, shadowOf(list).getNextStartedActivityForResult());
        View row = row(list, 0);
        // The row shows TEN's values: value 10, minimum spend 100 and validity of 30 days after
        // receipt.
        assertEquals("10", text(row, R.id.coupon_text_money_c));
        assertEquals("满100元可用", text(row, R.id.coupon_text_canusedmoney));
        assertEquals("领取后30天内有效", text(row, R.id.coupon_text_dateused));
        // Once a row exists the empty view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.couponlist_null).getVisibility());
    }

    @Test
    public void createChecksInputThenSavesADateRangeTemplate() throws Exception {
        Activity list = coupons("13991000002");
        list.findViewById(R.id.coupontype_text_add).performClick();
        // The add screen is started for a result, so it is taken from the list's queue of such
        // intents and launched.
        Activity add = forResult(list);
        // Each assertToast taps save: a decimal value and, two steps on, an empty value both give
        // the wrong-number toast, while 0 gets its own toast.
        type(add, R.id.couponadd_edit_money, "1.5");
        type(add, R.id.couponadd_edit_ability, "100");
        assertToast(add, "请输入正确的数字");
        type(add, R.id.couponadd_edit_money, "");
        assertToast(add, "请输入正确的数字");
        type(add, R.id.couponadd_edit_money, "0");
        assertToast(add, "金额不能为0");
        type(add, R.id.couponadd_edit_money, "20");
        // Choosing the date-range type without picking dates blocks saving with a toast asking for
        // the dates.
        add.findViewById(R.id.couponadd_check_data).performClick();
        assertToast(add, "请选择电子券使用日期");
        // pickDate sets the year picker to index 0, which the final date check takes as this year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Indexes are 0-based: month 11 is December and day 19 is the 20th, so the range starts
        // 12-20; an end at day index 9, the 10th, falls before it and is rejected.
        pickDate(add, R.id.couponadd_edit_startTime, 11, 19);
        pickDate(add, R.id.couponadd_edit_endTime, 11, 9);
        assertToast(add, "结束时间不能早于开始时间");
        // Day index 30 makes the end 12-31, a valid range.
        pickDate(add, R.id.couponadd_edit_endTime, 11, 30);
        add.findViewById(R.id.couponadd_text_editor).performClick();
        // The note editor is another screen for a result; its top bar's first child returns with
        // the typed note, which done hands back to the add screen.
        Activity note = forResult(add);
        type(note, R.id.remark_edit, "周末可用");
        topLeft(note);
        done(note, add);
        assertEquals("周末可用", text(add, R.id.couponadd_text_editor));
        // Back with unsaved edits opens a save prompt instead of leaving; dismissing it keeps the
        // screen open so the save below can run.
        Host.backKey(add);
        assertEquals("是否保存这次编辑？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        assertFalse(add.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        // Save finishes the add screen; its result reaches the list, which reloads and shows the
        // new template.
        topRight(add);
        done(add, list);
        assertTrue(Host.idleUntil(() -> rows(list) == 1, 5000));
        assertEquals("20", text(row(list, 0), R.id.coupon_text_money_c));
        // The range shows start and end joined by 至, both in this year.
        assertEquals(year + "-12-20至" + year + "-12-31", text(row(list, 0), R.id.coupon_text_dateused));
        // The note typed on the screen is stored by the server with the template.
        assertTrue(Host.server().call("13991000002", "GET", "ECoupon/QueryCouponList/13991000002", null).contains("周末可用"));
    }

    @Test
    public void detailsShowTheTemplateAndEditChangesOnlyItsNote() throws Exception {
        String phone = "13991000003";
        // The guid returned by the server lets the test read this exact template back later.
        String guid = addCoupon(phone, TEN);
        Activity detail = detail(coupons(phone));
        assertEquals("10", text(detail, R.id.couponDetail_text_money));
        assertEquals("满100元可用", text(detail, R.id.couDet_text_usedM));
        assertEquals("领取后30天内有效", text(detail, R.id.couDet_text_usdeT));
        // A template with no note shows the placeholder text.
        assertEquals("暂无说明", text(detail, R.id.couDet_text_remark));
        // menu opens the detail's overflow dialog through the top bar and taps the edit item.
        menu(detail, R.id.coupondetail_edit);
        Activity edit = forResult(detail);
        // In edit mode the value field is disabled; only the note can change.
        assertFalse(edit.findViewById(R.id.couponadd_edit_money).isEnabled());
        edit.findViewById(R.id.couponadd_text_editor).performClick();
        Activity note = forResult(edit);
        type(note, R.id.remark_edit, "仅限堂食");
        topLeft(note);
        done(note, edit);
        topRight(edit);
        done(edit, detail);
        // done passes the edit screen's result to the detail, which shows the new note without
        // being reopened.
        assertEquals("仅限堂食", text(detail, R.id.couDet_text_remark));
        // The note is also saved in the app's local Couponlist table, read here straight from the
        // database.
        Cursor c = new DatabaseHelper(Host.app()).query("select content from Couponlist");
        assertEquals("仅限堂食", c.getString(0));
        // The server's copy carries it in its content field too.
        assertTrue(Host.server().call(phone, "GET", "ECoupon/QueryCoupon/" + guid, null).contains("\"content\":\"仅限堂食\""));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheTemplate() throws Exception {
        String phone = "13991000004";
        addCoupon(phone, TEN);
        Activity list = coupons(phone);
        Activity detail = detail(list);
        menu(detail, R.id.coupondetail_deleate);
        // The delete item asks first; the dialog's negative button leaves the detail open.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认删除这张优惠券？", text(ask.getWindow().getDecorView(), R.id.message));
        ask.findViewById(R.id.negativeButton).performClick();
        assertFalse(detail.isFinishing());
        menu(detail, R.id.coupondetail_deleate);
        // Confirming finishes the detail, and done hands its result to the list, which reloads
        // down to no rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        done(detail, list);
        assertTrue(Host.idleUntil(() -> rows(list) == 0, 5000));
        assertEquals(View.VISIBLE, list.findViewById(R.id.couponlist_null).getVisibility());
        // The merchant's list on the server is empty as well.
        assertEquals(0, array(Host.server().call(phone, "GET", "ECoupon/QueryCouponList/" + phone, null)).size());
    }

    @Test
    public void effectAnalysisShowsSentCouponsPerDayFor14Or7Days() throws Exception {
        String phone = "13991000005";
        String guid = addCoupon(phone, TEN);
        // Two members each get one coupon, so today's sent count is 2; the member guids are joined
        // by a comma into one memberguids string.
        send(phone, guid, 1, member(phone, "张三", "13800000051") + "," + member(phone, "李四", "13800000052"));
        Activity detail = detail(coupons(phone));
        menu(detail, R.id.coupondetail_statiss);
        // This screen is not opened for a result, so it is picked up through Host.next.
        Activity analysis = Host.next(5000);
        // The totals load asynchronously; the wait is for the sent count before the rest is read.
        assertTrue(Host.idleUntil(() -> text(analysis, R.id.coupon_text_sendnum).equals("2"), 5000));
        assertEquals("0", text(analysis, R.id.coupon_text_usednum));
        LineData data = ((LineChart) analysis.findViewById(R.id.chart)).getData();
        // The default range is 14 days, the last x label, index 13, being today in MM-dd form.
        assertEquals(14, data.getXVals().size());
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), data.getXVals().get(13));
        // Data set 0 is the used count and data set 1 the sent count, whose value for today is the
        // 2 sent.
        assertEquals("核销数", data.getDataSets().get(0).getLabel());
        assertEquals(2f, data.getDataSets().get(1).getYVals().get(13).getVal(), 0);
        ListView days = analysis.findViewById(R.id.coupon_list_analysis);
        // The per-day list has one row per chart day, today's row again showing 2 sent.
        assertEquals(14, days.getAdapter().getCount());
        assertEquals("2", text(days.getAdapter().getView(13, null, days), R.id.coupon_text_effectsendnum));
        // The 7-day tab reloads both list and chart with 7 days.
        analysis.findViewById(R.id.coupon_text0_day).performClick();
        assertTrue(Host.idleUntil(() -> days.getAdapter().getCount() == 7, 5000));
        assertEquals(7, ((LineChart) analysis.findViewById(R.id.chart)).getData().getXVals().size());
    }

    @Test
    public void aCouponUsedInASaleCountsAsUsedInTheEffectAnalysis() throws Exception {
        String phone = "13991000006";
        StubServer server = Host.server();
        String guid = addCoupon(phone, TEN);
        String member = member(phone, "王五", "13800000061");
        // Two copies go to one member, so the totals later show 2 sent.
        send(phone, guid, 2, member);
        // The held coupon's couponsendnoteguid is what a sale must name to spend it.
        String held = array(server.call(phone, "GET", "Ecoupon/QueryMemberCouponList/" + member, null)).get(0)
                .getAsJsonObject().get("couponsendnoteguid").getAsString();
        // A sale of 100 paid as 90 in money plus a 10 coupon; payparams is itself a JSON string,
        // so its quotes are escaped twice, once for Java and once inside the outer JSON.
        String sale = server.call(phone, "POST", "CheckOut/Consume", "{\"memberguid\":\"" + member + "\",\"totalmoney\":100,"
                + "\"totalpaid\":100,\"paidmoney\":90,\"paidpoint\":0,\"paidcoupon\":10,\"paidthirdpay\":0,\"thirdpaytype\":0,"
                + "\"payparams\":\"[{\\\"UsedCount\\\":1,\\\"CouponValue\\\":10,\\\"CouponGuid\\\":\\\"" + guid
                + "\\\",\\\"CouponSendNoteGuid\\\":\\\"" + held + "\\\"}]\"}");
        // The reply is the failure message, so a rejected sale shows why.
        assertTrue(sale, sale.contains("\"success\":true"));
        // Read straight from the server for 7 days; the entry at index 6, today, holds the one use
        // out of 2 sent.
        JsonObject stat = JsonParser.parseString(server.call(phone, "GET", "ECoupon/Analysis/" + guid + "?currentdays=7", null))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals(2, stat.get("totalsendcount").getAsInt());
        assertEquals(1, stat.get("totalusedcount").getAsInt());
        assertEquals(1, stat.getAsJsonArray("effectiondetails").get(6).getAsJsonObject().get("usedcount").getAsInt());
    }

    @Test
    public void sendToChosenMembersGivesEachTheChosenCount() throws Exception {
        String phone = "13991000007";
        String guid = addCoupon(phone, TEN);
        String a = member(phone, "张三", "13800000071"), b = member(phone, "李四", "13800000072");
        Activity list = coupons(phone);
        // topRight reveals the send bar on the list.
        topRight(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.coupontype_line_send).getVisibility());
        // Next with no template chosen is refused with a toast.
        list.findViewById(R.id.coupontype_next).performClick();
        assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
        type(list, R.id.count_edt, "99999999999"); // more than an int holds
        // The count field clamps to Integer.MAX_VALUE instead of overflowing.
        assertEquals("2147483647", text(list, R.id.count_edt));
        // In send mode a row tap ticks the row's checkbox instead of opening the detail.
        click(list.findViewById(R.id.coupontype_list), 0);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.coupon_chbox_choose)).isChecked());
        list.findViewById(R.id.add_imgbtn).performClick();
        list.findViewById(R.id.coupontype_next).performClick();
        Activity members = forResult(list);
        Host.idleUntil(() -> ((ListView) members.findViewById(R.id.memberlist_listview)).getAdapter().getCount() > 4, 5000);
        // Sending with nobody selected gives a toast.
        members.findViewById(R.id.memberlist_text_sendcoupon).performClick();
        assertEquals("请选择要发送会员", ShadowToast.getTextOfLatestToast());
        // topRight here selects the listed members, the two who joined.
        topRight(members);
        assertEquals("已选择2人", text(members, R.id.memberlist_text_chooseNum));
        members.findViewById(R.id.memberlist_text_sendcoupon).performClick();
        // The success screen reports how many members got the coupon.
        Activity success = forResult(members);
        assertEquals("2人", text(success, R.id.sendcouponsuccess_text_peonple));
        topRight(success);
        // Each done hands a result one step up the chain; once it reaches the list, the send bar
        // is GONE again.
        done(success, members);
        done(members, list);
        assertEquals(View.GONE, list.findViewById(R.id.coupontype_line_send).getVisibility());
        // Each member holds 2 coupons on the server.
        for (String m : new String[]{a, b}) {
            assertEquals(2, array(Host.server().call(phone, "GET", "Ecoupon/QueryMemberCouponList/" + m, null)).size());
        }
    }

    @Test
    public void giveOneMemberACouponFromItsDetailRaisesItsCount() throws Exception {
        String phone = "13991000008";
        addCoupon(phone, TEN);
        member(phone, "张三", "13800000081");
        // Host.home logs in and gives the home screen; its member tile starts the member list
        // directly, not for a result.
        Activity main = Host.home(phone);
        main.findViewById(R.id.conten_linel_member).performClick();
        Activity members = Host.next(5000);
        ListView rows = members.findViewById(R.id.memberlist_listview);
        Host.idleUntil(() -> rows.getAdapter().getCount() > 3, 5000);
        rows.performItemClick(null, 2, 0);
        Activity detail = forResult(members);
        TextView count = detail.findViewById(R.id.memberDet_text_conupon);
        // The member's coupon count starts at 0.
        assertTrue(Host.idleUntil(() -> "0".equals(count.getText().toString()), 5000));
        topRight(detail);
        // The detail's top-right opens a dialog whose send item leads to choosing a template for
        // this one member.
        ShadowDialog.getLatestDialog().findViewById(R.id.memberdet_text_sendconupon).performClick();
        Activity pick = forResult(detail);
        // Only the one template is listed.
        Host.idleUntil(() -> rows(pick) == 1, 5000);
        click(pick.findViewById(R.id.coupontype_list), 0);
        pick.findViewById(R.id.coupontype_next).performClick();
        Activity success = forResult(pick);
        assertEquals("1人", text(success, R.id.sendcouponsuccess_text_peonple));
        topRight(success);
        // Results return through the pick screen to the detail, which raises its count to 1
        // without being reloaded by the test.
        done(success, pick);
        done(pick, detail);
        assertEquals("1", count.getText().toString());
        detail.findViewById(R.id.memberDet_line_coupon).performClick();
        ListView held = Host.next(5000).findViewById(R.id.fragment_list_coupon0);
        // The held-coupons list shows one coupon once its footer row is left out.
        assertTrue(Host.idleUntil(() -> held.getAdapter().getCount() - held.getFooterViewsCount() == 1, 5000));
    }

    // ---- helpers

    /** Logs in and taps the home screen's coupon tile; the coupon list once its first load is done. */
    private static Activity coupons(String phone) throws Exception {
        Activity main = Host.home(phone);
        main.findViewById(R.id.content_line_conupon).performClick();
        Activity list = Host.next(5000);
        // The list's parent turns VISIBLE once loading ends; this wait is not asserted, so a slow
        // load shows up in later checks.
        Host.idleUntil(() -> list.findViewById(R.id.couponListParent).getVisibility() == View.VISIBLE, 5000);
        return list;
    }

    /** A template made on the server (the merchant registered first); its guid. */
    private static String addCoupon(String phone, String json) throws Exception {
        // The template is added under Host.merchant(phone), and data pulls the new guid from the
        // reply's data field.
        return data(Host.server().call(Host.merchant(phone), "POST", "ECoupon/Add", json));
    }

    /** A finger dragged down the list from its top and lifted. */
    private static void pull(ListView list) {
        // All four events share t as down time, with event times up to 400 ms later, so the list
        // reads them as one gesture.
        long t = SystemClock.uptimeMillis();
        // Moves are scaled by density so the drag covers 200 dp on any screen, e.g. 200 px at
        // density 1.0 and 300 px at 1.5.
        float dp = list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + 100 * dp, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, 10 + 200 * dp, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 10 + 200 * dp, 0));
    }

    /** Coupon rows shown (the list's header and footer left out). */
    private static int rows(Activity list) {
        ListView l = list.findViewById(R.id.coupontype_list);
        // With the pull header, one coupon and the blank footer the adapter counts 3, giving 3 - 1
        // - 1 = 1.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /**
     * Builds the view for the i-th coupon past the headers; it is a new view from the adapter, not
     * the one on screen, so it reflects the adapter's current data.
     */
    private static View row(Activity list, int i) {
        ListView l = list.findViewById(R.id.coupontype_list);
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }

    /** The first row tapped: the coupon's detail once loaded. */
    private static Activity detail(Activity list) throws Exception {
        // Waits for at least one row, then opens the first coupon's detail and waits until its
        // content view is VISIBLE.
        Host.idleUntil(() -> rows(list) > 0, 5000);
        click(list.findViewById(R.id.coupontype_list), 0);
        Activity detail = forResult(list);
        Host.idleUntil(() -> detail.findViewById(R.id.coupondetial_line).getVisibility() == View.VISIBLE, 5000);
        return detail;
    }

    /** 更多, then the item of the detail's menu. */
    private static void menu(Activity detail, int item) {
        // The overflow menu is a dialog, so the item is looked up in the latest one; the short
        // idle lets the click's work run.
        topRight(detail);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        Host.idle(50);
    }

    /** A member who joined through the shop's join page; its guid. */
    private static String member(String phone, String name, String mobile) throws Exception {
        // The body is form-style name=value pairs; the reply's data is the new member's guid.
        return data(Host.server().call(phone, "POST", "join/" + phone, "truename=" + name + "&mobile=" + mobile));
    }

    /**
     * Sends count copies of the template to each guid in members, a comma-joined string; the reply
     * is not checked.
     */
    private static void send(String phone, String coupon, int count, String members) throws Exception {
        Host.server().call(phone, "POST", "ECoupon/SendCoupon",
                "{\"couponguid\":\"" + coupon + "\",\"sendcount\":" + count + ",\"memberguids\":\"" + members + "\"}");
    }

    /**
     * A reply lacking a data field throws here and fails the test.
     */
    private static String data(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
    }

    /**
     * The reply's data field as an array, for list endpoints.
     */
    private static JsonArray array(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("data");
    }

    /** A row of a list with the pull header tapped (index among the coupon rows). */
    private static void click(View list, int i) {
        ListView l = (ListView) list;
        // Offsetting by the header count lets callers index coupon rows from 0; the clicked view
        // is passed as null.
        l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
    }

    /** The activity that the caller started for a result, brought up. */
    private static Activity forResult(Activity caller) throws Exception {
        // A one-slot array lets the lambda keep the intent it polled;
        // getNextStartedActivityForResult takes it off the queue, so it must be kept on the poll
        // that finds it.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null, 5000));
        // The child is launched with that intent, so its getIntent later matches the request that
        // done passes to receiveResult.
        return Host.launch(next[0].intent);
    }

    /** Waits for the child to finish and hands its result to the caller. */
    private static void done(Activity child, Activity caller) {
        // Waits for the child to finish, then gives its result code and data to the caller, which
        // Robolectric does not do between these separately launched activities.
        assertTrue(Host.idleUntil(child::isFinishing, 5000));
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // A short idle lets the caller's follow-up work from onActivityResult run before it is
        // checked.
        Host.idle(50);
    }

    /** Opens the date field's picker, sets month and day (0-based indexes) of this year, and confirms. */
    private static void pickDate(Activity a, int field, int month, int day) {
        // The field's click opens a popup window, the latest one the app shows, holding year,
        // month and day NumberPickers.
        a.findViewById(field).performClick();
        View v = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        ((NumberPicker) v.findViewById(R.id.calendar_year)).setValue(0);
        ((NumberPicker) v.findViewById(R.id.calendar_month)).setValue(month);
        ((NumberPicker) v.findViewById(R.id.calendar_day)).setValue(day);
        // Confirm writes the date into the field; a bad range is reported at this point, as the
        // end-before-start toast shows.
        v.findViewById(R.id.calendar_yes).performClick();
    }

    /**
     * setText fires the field's text watchers, as typed input would.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 保存 tapped; the toast it shows. */
    private static void assertToast(Activity a, String toast) {
        // The top bar's right action is taken as save on the add screens.
        topRight(a);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        // Looks the id up from the window's decor view so any view on the screen is found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        // Casts to TextView, so the id must name one; an EditText qualifies.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The top bar's third child, the right-hand action: save, more, select, next or finish
     * depending on the screen.
     */
    private static void topRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.basic_topbar)).getChildAt(2).performClick();
    }

    /**
     * The top bar's first child, used to leave the note screen with its text.
     */
    private static void topLeft(Activity a) {
        ((ViewGroup) a.findViewById(R.id.basic_topbar)).getChildAt(0).performClick();
    }
}
