/*
 * Robolectric tests of checkout from the home screen's pay button: the calculator builds an
 * amount, the payment screen applies a member, points, coupons and labels, and the pay button
 * leads to a success or QR screen. Sub-screens are opened by taking their intent from the
 * started-activity queue, launching it, and passing the result back to the payment screen with
 * receiveResult. Server state is seeded and checked through Host.server() calls made with the
 * merchant's phone, and every reply read through data must report success. Each test uses its own
 * phone number, and Host.close() tears down after each.
 */
package com.draderel.busines.gethering;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.Host;
import com.draderel.busines.coupon.CoupontAllTypeAct;
import com.draderel.busines.label.PaymenLabelAct;
import com.draderel.busines.mainact.MainAct;
import com.draderel.busines.memberModule.AddMemerAct;
import com.draderel.busines.memberModule.baseMember.PaymentMemberList;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.busines.setting.SetAlipayAct;
import com.example.dianjia.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: calculator, cash, member with points and coupons, personal QR, labels, and what follows a sale. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @After
    public void close() throws Exception {
        // Runs after each test, whatever its outcome.
        Host.close();
    }

    /**
     * Each character of KEYS maps to the key id at the same index in KEY_IDS, so both must keep
     * the same order and length of 17.
     */
    private static final String KEYS = "0123456789+-*/.C<";
    private static final int[] KEY_IDS = {R.id.payment_0_btn, R.id.payment_1_btn, R.id.payment_2_btn, R.id.payment_3_btn,
            R.id.payment_4_btn, R.id.payment_5_btn, R.id.payment_6_btn, R.id.payment_7_btn, R.id.payment_8_btn,
            R.id.payment_9_btn, R.id.payment_plus_btn, R.id.payment_minus_btn, R.id.payment_multiply_btn,
            R.id.payment_divide_btn, R.id.payment_point_btn, R.id.payment__clean_btn, R.id.payment_delete_btn};

    @Test
    public void calculatorChecksTheAmount() throws Exception {
        Activity calc = calculator(Host.home("13951000001"));
        // Usual precedence: 2 + 3*4 - 1/4 = 2 + 12 - 0.25 = 13.75.
        type(calc, "2+3*4-1/4");
        assertEquals("13.75", text(calc, R.id.payment_result));
        // C clears, then 0 makes the amount zero, which confirm refuses.
        type(calc, "C0");
        calc.findViewById(R.id.payment_confirm).performClick();
        assertEquals("金额为0或有误", ShadowToast.getTextOfLatestToast());
        // The sixth digit would make 123456, over the 100000 limit, so it is refused with a toast
        // and 12345 stays.
        type(calc, "C123456");
        assertEquals("金额不能超过10万", ShadowToast.getTextOfLatestToast());
        assertEquals("12345", text(calc, R.id.payment_result));
        // A third decimal is refused the same way, leaving 1.23.
        type(calc, "C1.234");
        assertEquals("只能输入小数点后两位", ShadowToast.getTextOfLatestToast());
        assertEquals("1.23", text(calc, R.id.payment_result));
        // None of the refused amounts started a screen.
        assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());
        type(calc, "C10/3"); // a division keeps two decimals, rounded half up
        assertEquals("3.33", text(calc, R.id.payment_result));
        // 1/8 = 0.125 rounds half up to 0.13.
        type(calc, "C1/8");
        assertEquals("0.13", text(calc, R.id.payment_result));
        calc.findViewById(R.id.payment_confirm).performClick();
        // The amount reaches the next screen as a string under TotalMoney in the intent_bundle
        // extra.
        assertEquals("0.13", started().getBundleExtra("intent_bundle").getString("TotalMoney"));
    }

    @Test
    public void cashSaleThenContinueOrAddMember() throws Exception {
        String phone = "13951000002";
        // 12 + 3*2 = 18.
        Activity pay = payment(Host.home(phone), "12+3*2");
        // The payment screen shows the whole total without decimals, while the server bill has
        // 18.00.
        assertEquals("￥  18", text(pay, R.id.payment_text_shoupay));
        Activity done = pay(pay);
        // With no member chosen the common success screen opens.
        assertEquals(PayCommonSuccess.class, done.getClass());
        // The newest bill of the day carries the number and time shown on the success screen.
        JsonObject bill = lastBill(phone);
        assertEquals(bill.get("billnumber").getAsString(), text(done, R.id.paysuccess_text_common_order));
        assertEquals(bill.get("operatetime").getAsString(), text(done, R.id.paysuccess_text_commont_time));
        assertEquals("18.00", bill.get("realpay").getAsString());
        assertEquals("-1", bill.get("paytype").getAsString());

        // Add-member only starts its screen; started() reads that intent without launching it.
        done.findViewById(R.id.paysuccess_text_commont_addmember).performClick();
        assertEquals(AddMemerAct.class.getName(), started().getComponent().getClassName());
        // Continue goes to the calculator, while back on the success screen goes home.
        done.findViewById(R.id.paysuccess_text_common_continue).performClick();
        assertEquals(CalculatorAct.class, Host.next(1000).getClass());
        done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainAct.class, Host.next(1000).getClass());
    }

    @Test
    public void memberSaleWithPointsAndCouponsThenSendCouponOrFinish() throws Exception {
        String phone = "13951000003";
        MainAct home = Host.home(phone);
        StubServer s = Host.server();
        // A member joins, then a sale of 300 earns the points this test spends.
        String member = data(s.call(phone, "POST", "join/" + phone, "{\"truename\":\"张三\",\"mobile\":\"13851000003\"}")).getAsString();
        data(s.call(phone, "POST", "CheckOut/Consume", "{\"totalmoney\":300,\"paidmoney\":300,\"memberguid\":\"" + member + "\"}"));
        // 8 off a spend of 50 applies to the 100 sale; 5 off 200 does not, so only the first is
        // usable.
        String usable = sendCoupon(phone, member, 8, 50);
        sendCoupon(phone, member, 5, 200);
        JsonObject before = data(s.call(phone, "GET", "Member/QueryMember/" + member, null)).getAsJsonObject();
        assertEquals(300, before.get("availablepoint").getAsInt()); // earned by an earlier sale of 300
        assertEquals(2, before.get("availablecoupon").getAsInt());

        Activity pay = payment(home, "100");
        pay.findViewById(R.id.payment_liner_choosemember).performClick();
        Intent pick = started();
        Activity list = Host.launch(pick);
        assertEquals(PaymentMemberList.class, list.getClass());
        ListView members = list.findViewById(R.id.memberlist_listview);
        assertTrue(Host.idleUntil(() -> members.getAdapter().getCount() > 3, 5000));
        members.performItemClick(null, 2, 0);
        // The picked row's result goes to the payment screen, which then loads the member.
        shadowOf(pay).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(Host.idleUntil(() -> "张三".equals(text(pay, R.id.payment_text_memberName)), 5000));
        // Only one of the two coupons meets the 100 minimum.
        assertEquals("1张可用", text(pay, R.id.payment_text_conuponNum));

        ((CheckBox) pay.findViewById(R.id.payment_chex_point)).performClick();
        // Using all 300 points takes 3.00 off: 100 - 3 = 97.00.
        assertEquals("￥  97.00", text(pay, R.id.payment_text_paid));
        pay.findViewById(R.id.payment_rela_coupon).performClick();
        Intent choose = started();
        Activity coupons = Host.launch(choose);
        ListView can = coupons.findViewById(R.id.pay_coupon_list), cannot = coupons.findViewById(R.id.pay_uncoupon_list);
        // The coupon screen splits them, one usable and one not, and the second tab's title counts
        // the unusable one.
        assertTrue(Host.idleUntil(() -> can.getCount() == 1 && cannot.getCount() == 1, 5000));
        ViewGroup tabs = coupons.findViewById(R.id.payment_choose_indicator);
        assertEquals("不可用优惠劵(1)", ((TextView) tabs.getChildAt(1)).getText().toString());
        can.performItemClick(null, 0, 0);
        coupons.findViewById(R.id.paycoupon_text_confrim).performClick();
        shadowOf(pay).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The 8-off coupon comes on top of the points: 97 - 8 = 89.00.
        assertEquals("￥  89.00", text(pay, R.id.payment_text_paid));

        Activity done = pay(pay);
        assertEquals(PayMeberSuccess.class, done.getClass());
        // The success screen shows the 100 points earned by this sale.
        assertEquals("100", text(done, R.id.paysuccess_text_point));
        JsonObject after = data(s.call(phone, "GET", "Member/QueryMember/" + member, null)).getAsJsonObject();
        assertEquals(100, after.get("availablepoint").getAsInt()); // 300 - 300 used + 100 earned
        // The spent coupon no longer counts as available.
        assertEquals(1, after.get("availablecoupon").getAsInt());
        // Only the coupon used in the sale has status 1; the other stays 0.
        for (JsonElement c : data(s.call(phone, "GET", "Ecoupon/QueryMemberCouponList/" + member, null)).getAsJsonArray()) {
            String id = c.getAsJsonObject().get("couponsendnoteguid").getAsString();
            assertEquals(id.equals(usable) ? 1 : 0, c.getAsJsonObject().get("couponstatus").getAsInt());
        }
        // The bill records what was paid after points and coupon.
        assertEquals("89.00", lastBill(phone).get("realpay").getAsString());

        // Send coupon opens the template list for this member, who is passed as a MemberEntity in
        // the bundle.
        done.findViewById(R.id.paysuccess_text_conupon).performClick();
        Activity send = Host.next(1000);
        assertEquals(CoupontAllTypeAct.class, send.getClass());
        assertEquals(member, ((MemberEntity) send.getIntent().getBundleExtra("intent_bundle").getSerializable("MemberEntity")).getGuid());
        ((ViewGroup) done.findViewById(R.id.basic_topbar)).getChildAt(2).performClick();
        // The top bar's third child on the success screen returns home.
        assertEquals(MainAct.class, Host.next(1000).getClass());
    }

    @Test
    public void couponsChosenForOneMemberGoWhenAnotherIsPicked() throws Exception {
        String phone = "13951021001";
        MainAct home = Host.home(phone);
        StubServer s = Host.server();
        // Two members join, and only 张三 gets a coupon.
        String member = data(s.call(phone, "POST", "join/" + phone, "{\"truename\":\"张三\",\"mobile\":\"13851021001\"}")).getAsString();
        data(s.call(phone, "POST", "join/" + phone, "{\"truename\":\"李四\",\"mobile\":\"13851021002\"}"));
        sendCoupon(phone, member, 8, 50);
        Activity pay = payment(home, "100");
        // The name check inside pickMember confirms that position 3 here is 张三 and position 2 is
        // 李四.
        pickMember(pay, 3, "张三");
        pay.findViewById(R.id.payment_rela_coupon).performClick();
        Intent choose = started();
        Activity coupons = Host.launch(choose);
        ListView can = coupons.findViewById(R.id.pay_coupon_list);
        assertTrue(Host.idleUntil(() -> can.getCount() == 1, 5000));
        can.performItemClick(null, 0, 0);
        coupons.findViewById(R.id.paycoupon_text_confrim).performClick();
        shadowOf(pay).receiveResult(choose, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Picking another member drops the chosen coupon, so the amount is back to 100.00 and the
        // bill has no discount.
        pickMember(pay, 2, "李四");
        assertEquals("￥  100.00", text(pay, R.id.payment_text_paid));
        assertEquals(PayMeberSuccess.class, pay(pay).getClass());
        assertEquals("100.00", lastBill(phone).get("realpay").getAsString());
    }

    @Test
    public void qrSaleByWeChatToAScannedMemberAfterTheAlipayPrompt() throws Exception {
        String phone = "13951000004";
        MainAct home = Host.home(phone);
        StubServer s = Host.server();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7×5 PNG becomes the personal WeChat QR; its width of 7 identifies it once the QR
        // screen shows it.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        String qr = data(s.call(phone, "POST", "Settings/UpLoad", "{\"filename\":\"wx.png\",\"image\":\""
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}")).getAsString();
        // The path in the upload's reply is stored as the PersonalWeixinQrPath parameter.
        s.call(phone, "POST", "Settings/EditParameter", "{\"keyname\":\"PersonalWeixinQrPath\",\"value\":\"" + qr + "\"}");

        Activity pay = payment(home, "25.5");
        // With Alipay chosen, paying opens a popup naming the settings path to set it up.
        pay.findViewById(R.id.payment_reLayout_alipay).performClick();
        pay.findViewById(R.id.payment_btn_Pay).performClick();
        View popup = popup();
        assertEquals("设置>支付参数>支付宝支付", ((TextView) popup.findViewById(R.id.popwindow_text_setway)).getText().toString());
        // The popup's button starts the Alipay settings; cancelling them returns to payment, and
        // settle waits out any dialog.
        popup.findViewById(R.id.pop_payway_know).performClick();
        Intent set = started();
        assertEquals(SetAlipayAct.class.getName(), set.getComponent().getClassName());
        shadowOf(pay).receiveResult(set, Activity.RESULT_CANCELED, null);
        settle();

        pay.findViewById(R.id.payment_liner_choosemember).performClick();
        Intent pick = started();
        Activity list = Host.launch(pick);
        ((ViewGroup) list.findViewById(R.id.basic_topbar)).getChildAt(2).performClick();
        // The member list's top-right starts the add-member screen.
        Intent scan = started();
        Activity add = Host.launch(scan);
        for (int i = 0; i < 3 && !add.isFinishing(); i++) { // the customer scans the shown QR and sends the join form
            // Up to three joins are posted, each followed by a 2 s wait, until the add screen
            // finishes after the new member appears.
            s.call(phone, "POST", "join/" + phone, "{\"truename\":\"李四\",\"mobile\":\"13851000004\"}");
            Host.idleUntil(add::isFinishing, 2000);
        }
        // Results flow back in order: add screen to member list, then member list to payment.
        shadowOf(list).receiveResult(scan, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf(pay).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(Host.idleUntil(() -> "李四".equals(text(pay, R.id.payment_text_memberName)), 5000));
        assertEquals("可用0积分 可抵0.00元", text(pay, R.id.payment_text_totalpoint)); // just joined
        ((CheckBox) pay.findViewById(R.id.payment_chex_point)).performClick();
        // With no points, ticking the point box leaves the amount unchanged.
        assertEquals("￥  25.50", text(pay, R.id.payment_text_paid));

        // WeChat personal pay opens the QR screen instead of settling at once.
        pay.findViewById(R.id.payment_reLayout_weachat).performClick();
        Activity qrAct = pay(pay);
        assertEquals(PayQrcodeAct.class, qrAct.getClass());
        assertEquals("￥25.50", text(qrAct, R.id.pay_text_money));
        ImageView image = qrAct.findViewById(R.id.pay_imag_qrcode);
        // Waits until the image is the uploaded bitmap, recognised by its width of 7.
        assertTrue(Host.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7, 5000));
        // The top bar's middle child holds the title.
        assertEquals("微信个人收款", ((TextView) ((ViewGroup) qrAct.findViewById(R.id.basic_topbar)).getChildAt(1)).getText().toString());
        qrAct.findViewById(R.id.pay_button_success).performClick();
        Activity done = Host.next(5000);
        assertEquals(PayMeberSuccess.class, done.getClass());
        // 25.50 paid shows 25 points.
        assertEquals("25", text(done, R.id.paysuccess_text_point));
        JsonObject bill = lastBill(phone);
        assertEquals("5", bill.get("paytype").getAsString());
        assertEquals("25.50", bill.get("realpay").getAsString());
    }

    @Test
    public void labelsGoWithTheSale() throws Exception {
        String phone = "13951000005";
        MainAct home = Host.home(phone);
        StringBuilder tags = new StringBuilder();
        for (String t : new String[]{"老客", "外卖", "团购", "会员日", "打包"}) {
            // Five label templates, built as a JSON array with tagtype 1 and tagstatus 0.
            tags.append(tags.length() == 0 ? "[" : ",").append("{\"tagvalue\":\"").append(t).append("\",\"tagtype\":1,\"tagstatus\":0}");
        }
        Host.server().call(phone, "POST", "Tag/EditTags/" + phone, tags + "]");
        Activity pay = payment(home, "30");
        pay.findViewById(R.id.payment_rela_label).performClick();
        Intent choose = started();
        Activity labels = Host.launch(choose);
        assertEquals(PaymenLabelAct.class, labels.getClass());
        ViewGroup templates = labels.findViewById(R.id.label_tag);
        assertTrue(Host.idleUntil(() -> templates.getChildCount() == 5, 5000));
        // Four templates chosen, leaving room for one more label.
        for (int i = 0; i < 4; i++) {
            templates.getChildAt(i).performClick();
        }
        EditText edit = labels.findViewById(R.id.label_edit_add);
        // A six-character label gives the length toast and is cut to its first five characters.
        edit.setText("早餐优惠套餐");
        assertEquals("标签长度不能超过5个字", ShadowToast.getTextOfLatestToast());
        // Done on the keyboard adds the typed label as the fifth.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A sixth is refused with the max-count toast.
        templates.getChildAt(4).performClick();
        assertEquals("最多添加5个标签", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) labels.findViewById(R.id.basic_topbar)).getChildAt(2).performClick();
        shadowOf(pay).receiveResult(choose, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        // The payment screen joins labels with a comma and space, while the server below stores
        // them joined by a bare comma.
        assertEquals("老客, 外卖, 团购, 会员日, 早餐优惠套", text(pay, R.id.payment_text_label));

        pay(pay);
        JsonObject bill = lastBill(phone);
        // The bill's detail is fetched by the bill's guid.
        String detail = Host.server().call(phone, "GET", "Statistics/ConsumeDetails/" + bill.get("guid").getAsString(), null);
        assertEquals("老客,外卖,团购,会员日,早餐优惠套", data(detail).getAsJsonObject().get("tags").getAsString());
    }

    /** The member row at that list position picked, handed back to the payment screen, and the member loaded. */
    private static void pickMember(Activity pay, int position, String name) throws Exception {
        pay.findViewById(R.id.payment_liner_choosemember).performClick();
        Intent pick = started();
        Activity list = Host.launch(pick);
        ListView members = list.findViewById(R.id.memberlist_listview);
        // Waits for more than position + 1 adapter rows so the clicked position exists.
        assertTrue(Host.idleUntil(() -> members.getAdapter().getCount() > position + 1, 5000));
        members.performItemClick(null, position, 0);
        shadowOf(pay).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(Host.idleUntil(() -> name.equals(text(pay, R.id.payment_text_memberName)), 5000));
    }

    @Test
    public void removedLabelsStayOutAndTheOthersPickTheirOwn() throws Exception {
        String phone = "13951001808";
        MainAct home = Host.home(phone);
        StringBuilder tags = new StringBuilder();
        for (String t : new String[]{"老客", "外卖", "团购", "打包"}) {
            tags.append(tags.length() == 0 ? "[" : ",").append("{\"tagvalue\":\"").append(t).append("\",\"tagtype\":1,\"tagstatus\":0}");
        }
        Host.server().call(phone, "POST", "Tag/EditTags/" + phone, tags + "]");
        Activity pay = payment(home, "30");
        // Two trips to the label screen: the first edits the templates, the second checks what
        // survived and what stays chosen.
        for (int round = 0; round < 2; round++) {
            pay.findViewById(R.id.payment_rela_label).performClick();
            Intent choose = started();
            Activity labels = Host.launch(choose);
            ViewGroup templates = labels.findViewById(R.id.label_tag), chosen = labels.findViewById(R.id.label_add_tag);
            if (round == 0) {
                assertTrue(Host.idleUntil(() -> templates.getChildCount() == 4, 5000));
                // Back first raises a save prompt and leaves the screen open.
                Host.backKey(labels);
                Dialog prompt = ShadowDialog.getLatestDialog();
                assertEquals("是否保存本次编辑？", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
                assertEquals(false, labels.isFinishing()); // the prompt decides
                prompt.dismiss();
                // A long click deletes a template and the rest shift left, so 外卖, 团购, 打包 become
                // indexes 0 to 2.
                templates.getChildAt(0).performLongClick(); // 老客 removed
                templates.getChildAt(2).performClick(); // 打包 chosen, then removed
                templates.getChildAt(2).performLongClick();
                templates.getChildAt(1).performClick(); // 团购
            } else {
                assertEquals(2, templates.getChildCount()); // 外卖, 团购 (chosen before)
                // Both templates are toggled and the chosen area's first chip is tapped twice,
                // ending with 外卖 alone chosen and 团购 not activated.
                templates.getChildAt(0).performClick();
                templates.getChildAt(1).performClick();
                chosen.getChildAt(0).performClick(); // 团购 taken off
                chosen.getChildAt(0).performClick();
                assertEquals(false, templates.getChildAt(1).isActivated());
            }
            ((ViewGroup) labels.findViewById(R.id.basic_topbar)).getChildAt(2).performClick();
            shadowOf(pay).receiveResult(choose, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        }
        // Only 外卖 remains on the payment screen.
        assertEquals("外卖", text(pay, R.id.payment_text_label));

        pay(pay);
        String detail = Host.server().call(phone, "GET", "Statistics/ConsumeDetails/" + lastBill(phone).get("guid").getAsString(), null);
        assertEquals("外卖", data(detail).getAsJsonObject().get("tags").getAsString());
        // The deleted templates are gone from the server and the kept ones remain.
        String left = Host.server().call(phone, "GET", "Tag/QueryTags/1", null);
        assertTrue(left, left.contains("外卖") && left.contains("团购") && !left.contains("老客") && !left.contains("打包"));
    }

    private static Activity calculator(MainAct home) throws Exception {
        // The home screen's pay button starts the calculator directly, not for a result.
        home.findViewById(R.id.mainact_btn_pay).performClick();
        Activity calc = Host.next(1000);
        assertEquals(CalculatorAct.class, calc.getClass());
        return calc;
    }

    /** From the home screen's pay button through the calculator to the payment screen, parameters loaded. */
    private static Activity payment(MainAct home, String keys) throws Exception {
        Activity calc = calculator(home);
        type(calc, keys);
        calc.findViewById(R.id.payment_confirm).performClick();
        Activity pay = Host.next(1000);
        assertEquals(PaymentAct.class, pay.getClass());
        // settle waits for any loading dialog to close so the payment screen has its parameters.
        settle();
        return pay;
    }

    /** The pay button, and the screen it opens. */
    private static Activity pay(Activity pay) throws Exception {
        pay.findViewById(R.id.payment_btn_Pay).performClick();
        // Paying goes through the server, so the next screen gets up to 5 s.
        return Host.next(5000);
    }

    private static void type(Activity calc, String keys) {
        for (char k : keys.toCharArray()) {
            // A character outside KEYS gives index -1 and an ArrayIndexOutOfBoundsException.
            calc.findViewById(KEY_IDS[KEYS.indexOf(k)]).performClick();
        }
    }

    /** The intent of the screen that the app started last (for a result or not), taken from the queue. */
    private static Intent started() {
        // getNextStartedActivity removes the intent from the queue, so each call takes the next
        // one and a second call for the same start gets null.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void settle() {
        // Waits up to 5 s until no dialog is showing; the wait is not asserted, so a dialog that
        // stays is left to later checks to expose.
        Host.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        }, 5000);
    }

    private static View popup() {
        // Popup windows are not part of an activity's views, so every window view is searched for
        // the one holding the set-way text.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.findViewById(R.id.popwindow_text_setway) != null) {
                return v;
            }
        }
        // No such popup fails the test.
        throw new AssertionError("no popup");
    }

    private static JsonElement data(String reply) {
        JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
        // A failed reply fails the test with the reply as message.
        assertTrue(reply, o.get("success").getAsBoolean());
        return o.get("data");
    }

    /** A coupon template of that value and minimum spend, sent once to the member: the sent coupon's id. */
    private static String sendCoupon(String phone, String member, int value, int min) throws Exception {
        StubServer s = Host.server();
        // coupontype 0 with a 30-day span; the reply's data is the template guid.
        String coupon = data(s.call(phone, "POST", "Ecoupon/Add", "{\"couponvalue\":" + value + ",\"minconsumevalue\":" + min
                + ",\"durationdays\":30,\"coupontype\":0,\"content\":\"满" + min + "减" + value + "\"}")).getAsString();
        data(s.call(phone, "POST", "Ecoupon/SendCoupon", "{\"couponguid\":\"" + coupon + "\",\"sendcount\":1,\"memberguids\":\"" + member + "\"}"));
        // Held coupons are matched by template guid and the first match's send-note guid returned,
        // so a template sent twice yields the one listed first.
        for (JsonElement c : data(s.call(phone, "GET", "Ecoupon/QueryMemberCouponList/" + member, null)).getAsJsonArray()) {
            if (c.getAsJsonObject().get("guid").getAsString().equals(coupon)) {
                return c.getAsJsonObject().get("couponsendnoteguid").getAsString();
            }
        }
        throw new AssertionError("coupon not sent");
    }

    private static JsonObject lastBill(String phone) throws Exception {
        // Today's records; entry 0 is taken as the bill just made.
        String records = Host.server().call(phone, "GET", "Statistics/ConsumeRecords?dateperiod=currentday", null);
        return data(records).getAsJsonObject().get("consumerecord").getAsJsonArray().get(0).getAsJsonObject();
    }
}
