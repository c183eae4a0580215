/*
 * Checks the sales ledger reached from the home screen's ledger tile. It covers period totals and
 * rows, date ranges, the filter screen, the pie and line charts, a bill's detail screen, and
 * revoking a sale by swipe or from the bill. Each test creates its own merchant and records sales,
 * members and revokes straight on the stub server before opening the ledger, so the screen's first
 * load already holds them. Views are reached by id, or by their shown text through click and find.
 * Screens started for a result are launched by the test, and their results are handed back by
 * hand.
 */
package com.draderel.busines.statistic;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.Host;
import com.example.dianjia.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.ConnectionPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ledger: a period's sales, the filter, the charts, one bill, revoking a sale. */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {
    @After
    public void close() throws Exception {
        Host.close();
    }

    @Before
    public void backend() throws Exception {
        Host.server();
    }

    @Test
    public void ledgerListsThePeriodsSales() throws Exception {
        String phone = shop("13960000001");
        sale(phone, null, "30", 0, null);
        sale(phone, null, "12.5", 5, null);
        Activity ledger = ledger(phone);
        // 30 plus 12.5 gives the ￥42.50 total over 2 sales.
        assertTotals(ledger, "￥42.50", "2");
        ListView list = ledger.findViewById(R.id.fragment_detaial_list);
        // Row 0 holds the sale recorded last.
        assertEquals("￥12.50", text(list.getChildAt(0), R.id.detialitem_text_money));
        // 自定义: yesterday to yesterday has no sales; 今日 has both again
        ledger.findViewById(R.id.statis_line_datechoose).performClick();
        click(shadowOf(Host.app()).getLatestPopupWindow().getContentView(), "自定义");
        // "自定义" opens a dialog with start and end pickers. Both are set to yesterday, a range that
        // holds none of today's sales.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        LocalDate y = LocalDate.now().minusDays(1);
        // updateDate takes a zero-based month, hence the minus 1.
        for (int id : new int[]{R.id.datePickerStart, R.id.datePickerEnd}) {
            ((DatePicker) picker.findViewById(id)).updateDate(y.getYear(), y.getMonthValue() - 1, y.getDayOfMonth());
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTotals(ledger, "￥0.00", "0");
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.detaual_list_text).getVisibility());
        // The chosen range is shown as year-month-day without zero padding, with start and end
        // split by a newline and a space.
        String day = y.getYear() + "-" + y.getMonthValue() + "-" + y.getDayOfMonth();
        assertEquals(day + "\n " + day, text(ledger.getWindow().getDecorView(), R.id.statistic_text_choosedata));
        ledger.findViewById(R.id.statis_line_datechoose).performClick();
        click(shadowOf(Host.app()).getLatestPopupWindow().getContentView(), "今日");
        assertTotals(ledger, "￥42.50", "2");
        assertEquals(2, list.getCount());
    }

    @Test
    public void filterNarrowsTheListAndTotals() throws Exception {
        String phone = shop("13960000002");
        // The three sales are: cash with the tag, cash without it, and WeChat with it.
        sale(phone, null, "30", 0, "外卖");
        sale(phone, null, "8", 0, null);
        sale(phone, null, "12.5", 5, "外卖");
        Activity ledger = ledger(phone);
        click(ledger.getWindow().getDecorView(), "筛选");
        ShadowActivity.IntentForResult asked = shadowOf(ledger).getNextStartedActivityForResult();
        Activity filter = Host.launch(asked.intent);
        ViewGroup labels = filter.findViewById(R.id.payment_tag);
        // Waits for the label tags fetched from the server before tapping one.
        assertTrue(Host.idleUntil(() -> labels.getChildCount() == 2, 5000));
        click(filter.getWindow().getDecorView(), "现金");
        click(labels, "外卖");
        click(filter.getWindow().getDecorView(), "确认");
        // The filter's result code and intent are handed to the ledger by hand.
        shadowOf(ledger).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Cash plus the tag leaves only the 30-yuan sale. The 8-yuan sale has no tag, and the
        // 12.50 one was not paid in cash.
        assertTotals(ledger, "￥30.00", "1");
        ListView list = ledger.findViewById(R.id.fragment_detaial_list);
        assertEquals(1, list.getCount());
        assertEquals("外卖", text(list.getChildAt(0), R.id.detialitem_text_tag));
    }

    @Test
    public void filterConfirmsWhenTheLabelsFailToLoad() throws Exception {
        String phone = shop("13960000007");
        sale(phone, null, "30", 0, null);
        sale(phone, null, "12.5", 5, null);
        Activity ledger = ledger(phone);
        click(ledger.getWindow().getDecorView(), "筛选");
        ShadowActivity.IntentForResult asked = shadowOf(ledger).getNextStartedActivityForResult();
        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy at port 1 makes the label request fail. Evicting pooled connections
        // stops an open one from being reused. The finally puts the old port back.
        System.setProperty("http.proxyPort", "1"); // offline while the labels load
        ConnectionPool.getDefault().evictAll();
        Activity filter;
        try {
            filter = Host.launch(asked.intent);
            // The loading dialog must close even when loading fails, within 15 s.
            assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        click(filter.getWindow().getDecorView(), "现金");
        click(filter.getWindow().getDecorView(), "确认");
        // Without labels the filter still confirms with RESULT_OK, and cash alone keeps only the
        // 30-yuan sale.
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(ledger).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertTotals(ledger, "￥30.00", "1");
    }

    @Test
    public void chartsShowTheSalesByDayAndPayType() throws Exception {
        String phone = shop("13960000003");
        sale(phone, null, "30", 0, null);
        sale(phone, null, "12.5", 5, null);
        sale(phone, null, "7", 0, null);
        Activity ledger = ledger(phone);
        ledger.findViewById(R.id.static_text_statis).performClick();
        PieChart pie = ledger.findViewById(R.id.statis_frag_piechart);
        assertTrue(Host.idleUntil(() -> pie.getData() != null && !pie.getData().getXVals().isEmpty(), 5000));
        PieData p = pie.getData();
        assertEquals(Arrays.asList("现金支付", "微信个人收款"), p.getXVals());
        // The cash slice sums 30 and 7 to 37.
        assertEquals(Arrays.asList(37f, 12f), p.getDataSet().getYVals().stream().map(Entry::getVal).collect(Collectors.toList()));
        LineData line = ((LineChart) ledger.findViewById(R.id.statis_frag_chart)).getData();
        // Today's point is found by its MM-dd label among the 7 days the line chart covers.
        int today = line.getXVals().indexOf(LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd")));
        assertEquals(7, line.getXVals().size());
        assertEquals(49f, line.getDataSets().get(0).getYVals().get(today).getVal(), 0);
        assertEquals(View.VISIBLE, pie.getVisibility());
    }

    @Test
    public void aRowOpensTheBillsDetails() throws Exception {
        String phone = shop("13960000004");
        // member answers the new member's guid from the join reply.
        String member = member(phone, "李雷", "13660000004");
        sale(phone, member, "50", 6, "外卖");
        // The 9-yuan cash sale is revoked at once. It becomes the newer row 0, and the 50-yuan
        // member sale becomes row 1.
        revoke(phone, sale(phone, null, "9", 0, null));
        Activity ledger = ledger(phone);
        Activity bill = open(ledger, 1);
        assertTrue(Host.idleUntil(() -> bill.findViewById(R.id.order_detail_parent).getVisibility() == View.VISIBLE, 5000));
        assertEquals("￥50.00", text(bill, R.id.order_text_money));
        assertEquals("李雷", text(bill, R.id.order_text_name));
        assertEquals("支付宝个人收款", text(bill, R.id.order_text_paytype));
        assertEquals("50", text(bill, R.id.order_text_getpoint));
        assertEquals("外卖", ((TextView) ((ViewGroup) bill.findViewById(R.id.order_label)).getChildAt(0)).getText().toString());
        // A live bill offers its back button. The revoked one shows the status stamp and hides it.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.order_text_back).getVisibility());
        // the revoked one: stamped, no 退单
        Activity undone = open(ledger, 0);
        assertTrue(Host.idleUntil(() -> undone.findViewById(R.id.order_detail_parent).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, undone.findViewById(R.id.order_image_status).getVisibility());
        assertEquals(View.GONE, undone.findViewById(R.id.order_text_back).getVisibility());
    }

    @Test
    public void swipeRevokesASaleOnce() throws Exception {
        String phone = shop("13960000005");
        String member = member(phone, "韩梅梅", "13660000005");
        // Makes a 10-yuan coupon with a 20-yuan minimum and sends it to the member. The coupon is
        // then spent on a 50-yuan sale, paid 40 in cash and 10 by coupon, which leaves the member
        // 50 available points.
        String coupon = data(Host.server().call(phone, "POST", "ECoupon/Add",
                "{\"couponvalue\":10,\"minconsumevalue\":20,\"durationdays\":7,\"coupontype\":1}")).getAsString();
        Host.server().call(phone, "POST", "ECoupon/SendCoupon",
                "{\"couponguid\":\"" + coupon + "\",\"sendcount\":1,\"memberguids\":\"" + member + "\"}");
        String sent = data(Host.server().call(phone, "GET", "Ecoupon/QueryMemberCouponList/" + member, null))
                .getAsJsonArray().get(0).getAsJsonObject().get("couponsendnoteguid").getAsString();
        Host.server().call(phone, "POST", "CheckOut/Consume", "{\"memberguid\":\"" + member + "\",\"totalmoney\":50,"
                + "\"paidmoney\":40,\"paidcoupon\":10,\"thirdpaytype\":0,\"payparams\":\"[{\\\"CouponSendNoteGuid\\\":\\\""
                + sent + "\\\"}]\"}");
        assertEquals(50, memberInfo(phone, member).get("availablepoint").getAsInt());
        Activity ledger = ledger(phone);
        ListView list = ledger.findViewById(R.id.fragment_detaial_list);
        swipeAndRevoke(list);
        // The swiped row gains its revoked stamp once the server has answered.
        assertTrue(Host.idleUntil(() -> list.getChildAt(0).findViewById(R.id.detialitem_imag_status).getVisibility() == View.VISIBLE, 5000));
        JsonObject m = memberInfo(phone, member);
        // Revoking takes the 50 points back and returns the one coupon.
        assertEquals(0, m.get("availablepoint").getAsInt());
        assertEquals(1, m.get("availablecoupon").getAsInt());
        // a revoked row sends nothing (the server would refuse: 该订单已退单)
        ShadowToast.reset();
        swipeAndRevoke(list);
        Host.idle(500);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRevokedSaleLeavesThePeriodsTotals() throws Exception {
        String phone = shop("13960000006");
        sale(phone, null, "30", 0, null);
        sale(phone, null, "12.5", 5, null);
        Activity ledger = ledger(phone);
        // Row 0 is the newest sale, the 12.50 one, and it is revoked from its bill screen.
        Activity bill = open(ledger, 0);
        assertTrue(Host.idleUntil(() -> bill.findViewById(R.id.order_detail_parent).getVisibility() == View.VISIBLE, 5000));
        bill.findViewById(R.id.order_text_back).performClick();
        assertTrue(Host.idleUntil(bill::isFinishing, 5000));
        // The bill's result is handed to the ledger, which then stamps the row.
        shadowOf(ledger).receiveResult(bill.getIntent(), shadowOf(bill).getResultCode(), shadowOf(bill).getResultIntent());
        ListView list = ledger.findViewById(R.id.fragment_detaial_list);
        assertTrue(Host.idleUntil(() -> list.getChildAt(0).findViewById(R.id.detialitem_imag_status).getVisibility() == View.VISIBLE, 5000));
        ledger.findViewById(R.id.statis_line_datechoose).performClick();
        click(shadowOf(Host.app()).getLatestPopupWindow().getContentView(), "本周");
        // The week's totals drop the revoked 12.50, leaving ￥30.00 from 1 sale, while the list
        // keeps both rows.
        assertTotals(ledger, "￥30.00", "1");
        assertEquals(2, list.getCount());
    }

    // ---- helpers

    private static String shop(String phone) throws Exception {
        return Host.merchant(phone);
    }

    /** From the home screen's ledger tile to the ledger with its first answer shown. */
    private static Activity ledger(String phone) throws Exception {
        Activity home = Host.home(phone);
        home.findViewById(R.id.conten_linel_statis).performClick();
        Activity ledger = Host.next(5000);
        // The ledger's layout turns visible with its first answer. Callers rely on this before
        // they read totals.
        assertTrue(Host.idleUntil(() -> ledger.findViewById(R.id.statis_layout).getVisibility() == View.VISIBLE, 5000));
        return ledger;
    }

    private static void assertTotals(Activity ledger, String money, String count) {
        // The wait's own result is ignored, so that on a timeout the assertEquals calls below
        // report the actual texts.
        Host.idleUntil(() -> money.equals(text(ledger, R.id.statis_text_totalM)) && count.equals(text(ledger, R.id.statis_text_totalN)), 5000);
        assertEquals(money, text(ledger, R.id.statis_text_totalM));
        assertEquals(count, text(ledger, R.id.statis_text_totalN));
    }

    /** Taps the list's row and brings up the bill screen it starts for a result. */
    private static Activity open(Activity ledger, int row) throws Exception {
        ListView list = ledger.findViewById(R.id.fragment_detaial_list);
        // The row's own view is passed along with its position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowActivity.IntentForResult asked = shadowOf(ledger).getNextStartedActivityForResult();
        assertNotNull(asked);
        return Host.launch(asked.intent);
    }

    /** Swipes the first row left and taps the 退单 that it shows. */
    private static void swipeAndRevoke(ListView list) {
        View row = list.getChildAt(0);
        // Starts 10 px inside the right edge, at the row's vertical middle. It then drags 150 and
        // 400 px left over 150 ms and lifts there.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 400, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 400, y, 0));
        Host.idle(50);
        // A negative translationX on the row's first child means the row has slid left to show its
        // menu.
        assertTrue(((ViewGroup) list.getChildAt(0)).getChildAt(0).getTranslationX() < 0); // the menu shows
        click(list.getChildAt(0), "退单");
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text, v);
        v.performClick();
        // A 50 ms idle lets the tap's posted work run before the next step.
        Host.idle(50);
    }

    private static View find(View v, String text) {
        // Only shown TextViews match, so hidden views with the same text are passed over.
        // contentEquals compares styled text by its characters.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches children depth-first and returns the first match, or null when no view matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static com.google.gson.JsonElement data(String reply) {
        // Answers the reply's "data" member. Callers read it as a string, an object or an array.
        return JsonParser.parseString(reply).getAsJsonObject().get("data");
    }

    private static String member(String phone, String name, String mobile) throws Exception {
        return data(Host.server().call(phone, "POST", "join/" + phone, "{\"truename\":\"" + name + "\",\"mobile\":\"" + mobile + "\"}")).getAsString();
    }

    private static JsonObject memberInfo(String phone, String member) throws Exception {
        return data(Host.server().call(phone, "GET", "Member/QueryMember/" + member, null)).getAsJsonObject();
    }

    private static void revoke(String phone, String bill) throws Exception {
        // The bill number goes both into the path and into the body.
        Host.server().call(phone, "POST", "CheckOut/Revoke/" + bill, bill);
    }

    /** Records a sale on the server (thirdpaytype 0 cash, 5 WeChat, 6 Alipay); answers its bill number. */
    private static String sale(String phone, String member, String total, int paytype, String tag) throws Exception {
        // A null member becomes the JSON literal null. Cash puts the total in paidmoney and 0 in
        // paidthirdpay, and other types swap the two. Example: ("12.5", 5, null) gives paidmoney
        // 0, paidthirdpay 12.5 and thirdpaytype 5, with no tags. A tag adds one tags entry with
        // tagtype 1 and tagstatus 0.
        String body = "{\"memberguid\":" + (member == null ? null : "\"" + member + "\"") + ",\"totalmoney\":" + total
                + ",\"paidmoney\":" + (paytype == 0 ? total : 0) + ",\"paidthirdpay\":" + (paytype == 0 ? 0 : total)
                + ",\"thirdpaytype\":" + paytype + (tag == null ? "" : ",\"tags\":[{\"tagvalue\":\"" + tag
                + "\",\"tagtype\":1,\"tagstatus\":0}]") + "}";
        // The bill number is read from the data object of the server's reply.
        return data(Host.server().call(phone, "POST", "CheckOut/Consume", body)).getAsJsonObject().get("billnumber").getAsString();
    }
}
