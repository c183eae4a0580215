/*
 * End-to-end Robolectric tests of the member screens against a StubServer: listing, search,
 * refresh, joining by QR code, detail actions, deletion, editing and labels. Each test registers a
 * shop through Host.merchant, then creates members by posting to the stub server with join(),
 * which must happen before memberList() opens the list so the first load sees them. detail() opens
 * a member from the list, and back() feeds a finished screen's result to its caller, standing in
 * for the result delivery Robolectric doesn't do on its own. Assertions read the screens, the
 * local Memberlist cache table through cacheRows() and the server's stored JSON.
 */
package com.draderel.busines.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.Host;
import com.draderel.busines.memberModule.AddMemerAct;
import com.draderel.busines.memberModule.MemberDetial;
import com.draderel.commonmodule.utils.CacheUtils;
import com.draderel.commonmodule.weidget.dateselect.WheelView;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.busines.memberModule.baseMember.CommonMemberList;
import com.draderel.commonmodule.database.DatabaseHelper;
import com.example.dianjia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    @After
    public void close() throws Exception {
        Host.close();
    }


    @Test
    public void findMembersByLetterSearchAndRefresh() throws Exception {
        // Each test uses its own shop id, so members created on the stub server never show up in
        // another test's list.
        String shop = "13980000001";
        Host.merchant(shop);
        join(shop, "张三", "13900000001");
        join(shop, "李四", "13900000002");
        join(shop, "王五", "13900000003");
        join(shop, "8号", "13900000004");
        CommonMemberList list = memberList(shop);
        ListView lv = list.findViewById(R.id.memberlist_listview);
        // Names are ordered by pinyin initial (Li, Wang, Zhang), and the digit-led name comes last
        // under "#".
        assertEquals(List.of("李四", "王五", "张三", "8号"), names(lv));
        assertEquals("共4位会员", text(list, R.id.memberlist_num));
        // The list also caches one Memberlist row per member, tagged with the shop account.
        assertEquals(4, cacheRows(list, "account='" + shop + "'"));
        // The row's catalog header shows the initial of its group.
        assertEquals("L", text(row(lv, "李四").findViewById(R.id.contactitem_catalog)));

        TextView search = list.findViewById(R.id.member_edit_search);
        // The search matches pinyin, a mobile-number fragment ("0002" is in 13900000002) and
        // Chinese characters alike.
        search.setText("zhang");
        assertEquals(List.of("张三"), names(lv));
        search.setText("0002");
        assertEquals(List.of("李四"), names(lv));
        search.setText("王");
        assertEquals(List.of("王五"), names(lv));
        // Clearing the search brings back the full list, which the refresh check below depends on.
        search.setText("");

        // This member joins on the server only, so it appears only after the pull-to-refresh
        // gesture below reloads the list.
        join(shop, "赵六", "13900000005");
        touch(lv, MotionEvent.ACTION_DOWN, 150); // a row, pulled down
        touch(lv, MotionEvent.ACTION_MOVE, 160);
        touch(lv, MotionEvent.ACTION_MOVE, 700);
        touch(lv, MotionEvent.ACTION_UP, 700);
        // The refresh is asynchronous, so this waits up to 10 s for the fifth name.
        assertTrue(Host.idleUntil(() -> names(lv).size() == 5, 10000));
        assertEquals(List.of("李四", "王五", "张三", "赵六", "8号"), names(lv));
        assertEquals("共5位会员", text(list, R.id.memberlist_num));
        assertEquals(5, cacheRows(list, "account='" + shop + "'"));
        View side = list.findViewById(R.id.memeblist_sideBar);
        // The touch lands halfway into the 26th of 27 equal bands of the side bar.
        touch(side, MotionEvent.ACTION_DOWN, side.getHeight() * 25.5f / 27); // "Z"
        assertEquals("Z", text(list, R.id.dialog));
        // The side bar moves the list selection to the first member under the touched letter.
        assertEquals("张三", ((MemberEntity) lv.getItemAtPosition(lv.getSelectedItemPosition())).getTruename());
    }

    @Test
    public void addByQrCodeTheCustomerScans() throws Exception {
        String shop = "13980000002";
        CommonMemberList list = memberList(shop);
        // The top bar's right button opens the add screen for a result, and its intent is kept so
        // the result can be routed back later.
        topRight(list);
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<AddMemerAct> add = Robolectric.buildActivity(AddMemerAct.class, addIntent).setup();
        // The add screen loads the QR image address into the "codeurl" preference and the points
        // rule into its text; both arrive asynchronously.
        assertTrue(Host.idleUntil(() -> CacheUtils.getStringpreferenceValue(list, "codeurl").startsWith("http")
                && text(add.get(), R.id.member_leagl_right).contains("消费1元可获得1积分"), 10000));
        add.pause().resume(); // away to another screen and back: the waiting is taken up again, once

        // The customer scans the QR and sends name and mobile to the address it holds.
        String joinUrl = scan(CacheUtils.getStringpreferenceValue(list, "codeurl"));
        HttpURLConnection join = (HttpURLConnection) new URL(joinUrl).openConnection();
        join.setDoOutput(true);
        join.getOutputStream().write("truename=钱七&mobile=13900000007".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, join.getResponseCode());

        ShadowActivity.IntentForResult[] shown = new ShadowActivity.IntentForResult[1];
        // The add screen notices the join and opens the new member's detail screen for a result;
        // this waits up to 10 s for that start.
        assertTrue(Host.idleUntil(() -> (shown[0] = shadowOf(add.get()).getNextStartedActivityForResult()) != null
                && shown[0].intent.getComponent().getClassName().equals(MemberDetial.class.getName()), 10000));
        // No second detail start may follow within 1 s, which shows the pause and resume above did
        // not leave two waits running.
        assertFalse(Host.idleUntil(() -> shadowOf(add.get()).getNextStartedActivityForResult() != null, 1000));
        Activity detail = Host.launch(shown[0].intent);
        assertTrue(Host.idleUntil(() -> text(detail, R.id.memberDet_text_name).equals("钱七"), 10000));
        topLeft(detail);
        // Results go back in a chain: detail to add screen, then add screen to list, each matched
        // by the intent that started it.
        shadowOf(add.get()).receiveResult(shown[0].intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(list).receiveResult(addIntent, shadowOf(add.get()).getResultCode(), shadowOf(add.get()).getResultIntent());
        add.pause().stop().destroy();

        ListView lv = list.findViewById(R.id.memberlist_listview);
        assertEquals(List.of("钱七"), names(lv));
        assertEquals(1, cacheRows(list, "truename='钱七'"));
    }

    @Test
    public void viewCallTextCouponsAndPurchases() throws Exception {
        String shop = "13980000003";
        richMember(shop);
        Activity detail = detail(memberList(shop), "孙八");
        // In order: coupon count (the one unspent coupon), points, purchase count, labels,
        // birthday, area, address and remark. The ":1" suffix on the stored birthday makes it
        // display as a lunar date.
        assertEquals(List.of("1", "100", "1", "VIP", "2020年闰四月初一", "浙江省杭州市西湖区", "文三路1号", "老顾客"),
                texts(detail, R.id.memberDet_text_conupon, R.id.memberDet_text_point, R.id.memberDet_text_consumeNum, R.id.memberDet_text_addlabel,
                        R.id.memberDet_text_date, R.id.memberDet_text_location, R.id.memberDet_text_detialArea, R.id.memberDet_text_remark));

        detail.findViewById(R.id.memberDet_btn_phone).performClick();
        Intent call = shadowOf(Host.app()).getNextStartedActivity();
        // The call button starts ACTION_CALL with a tel: URI, and the message button starts an
        // smsto: URI.
        assertEquals(List.of(Intent.ACTION_CALL, "tel:13900000008"), List.of(call.getAction(), call.getDataString()));
        detail.findViewById(R.id.memberDet_btn_message).performClick();
        assertEquals("smsto:13900000008", shadowOf(Host.app()).getNextStartedActivity().getDataString());
        ((TextView) detail.findViewById(R.id.memberDet_text_phoneNum)).setText("12345");
        detail.findViewById(R.id.memberDet_btn_phone).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());

        detail.findViewById(R.id.memberDet_line_coupon).performClick();
        Activity coupons = Host.next(10000);
        ViewGroup tabs = coupons.findViewById(R.id.memberconupon_indicator);
        // Tab titles carry counts: one coupon unused, one used at checkout and none expired. They
        // load asynchronously.
        assertTrue(Host.idleUntil(() -> text(tabs.getChildAt(0)).equals("未核销(1)"), 10000));
        assertEquals(List.of("已核销(1)", "已过期(0)"), List.of(text(tabs.getChildAt(1)), text(tabs.getChildAt(2))));
        ListView unused = coupons.findViewById(R.id.fragment_list_coupon0);
        // The first unused coupon row shows the coupon's value of 10.
        assertEquals("10", text(unused.getAdapter().getView(0, null, unused).findViewById(R.id.coupon_text_money)));
        // Nothing is asserted after the recreate; the rebuilt screen and its pages only need to
        // load without error.
        coupons.recreate(); // the phone turned: the screen and its pages are made anew
        Host.idle(100);

        detail.findViewById(R.id.memberDet_line_consume).performClick();
        Activity records = Host.next(10000);
        assertTrue(Host.idleUntil(() -> text(records, R.id.consumerecord_text_conut).equals("1"), 10000));
        // The record shows the 90.00 actually paid, not the 100 total before the coupon.
        assertEquals("90.00", text(records, R.id.consumerecord_text_money));
        ListView rows = records.findViewById(R.id.consumerecord_list);
        assertEquals("90.00", text(rows.getAdapter().getView(0, null, rows).findViewById(R.id.recorditem_money)));
    }

    @Test
    public void deleteAMember() throws Exception {
        String shop = "13980000007";
        Host.merchant(shop);
        String guid = join(shop, "周九", "13900000009");
        join(shop, "吴十", "13900000010");
        CommonMemberList list = memberList(shop);
        Activity detail = detail(list, "周九");
        // The top-right button opens a menu dialog, and its delete item raises a confirm dialog.
        topRight(detail);
        ShadowDialog.getLatestDialog().findViewById(R.id.memberdet_text_delte).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除会员？", text(confirm.findViewById(R.id.message)));
        confirm.findViewById(R.id.positiveButton).performClick();
        // The detail screen finishes once the server delete succeeds.
        assertTrue(Host.idleUntil(detail::isFinishing, 10000));
        back(list, detail);
        ListView lv = list.findViewById(R.id.memberlist_listview);
        assertEquals(List.of("吴十"), names(lv));
        assertEquals("共1位会员", text(list.findViewById(R.id.memberlist_num)));
        // The deleted member's cached row is removed too, and the server reports the member as
        // missing.
        assertEquals(0, cacheRows(list, "guid='" + guid + "'"));
        assertTrue(Host.server().call(shop, "GET", "Member/QueryMember/" + guid, null).contains("会员不存在"));
    }

    @Test
    public void editProfileAndPhoto() throws Exception {
        String shop = "13980000005";
        Host.merchant(shop);
        // Unlike join(), this post includes a solar birthday, which the birthday popup later
        // starts from.
        String guid = data(Host.server().call(shop, "POST", "join/" + shop, "truename=郑一&mobile=13900000011&birthday=1990-5-20"));
        CommonMemberList list = memberList(shop);
        Activity detail = detail(list, "郑一");
        topRight(detail);
        ShadowDialog.getLatestDialog().findViewById(R.id.memberdet_text_edit).performClick();
        Activity edit = Host.launch(shadowOf(detail).getNextStartedActivityForResult().intent);
        // The back key with unsaved edits raises a save prompt instead of closing; cancelling the
        // prompt keeps editing.
        Host.backKey(edit);
        assertEquals("是否保存这次编辑？", text(ShadowDialog.getLatestDialog().findViewById(R.id.message)));
        assertFalse(edit.isFinishing());
        ShadowDialog.getLatestDialog().cancel();
        ((TextView) edit.findViewById(R.id.memberEdit_edit_name)).setText("陈一");
        edit.findViewById(R.id.memberEdit_line_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_text_woman).performClick();
        ((TextView) edit.findViewById(R.id.memberEdit_edit_mobile)).setText("13900000012");

        // Birthday: solar 1990-5-20 switched to 农历 and kept so.
        edit.findViewById(R.id.memberEdit_line_birthday).performClick();
        View pop = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.calendar_rd_nl).performClick();
        pop.findViewById(R.id.calendar_yes).performClick();
        // Solar 1990-5-20 is lunar 四月廿六, and the server stores it as "1990-4-26:1".
        assertEquals("1990年四月廿六", text(edit, R.id.memberEdit_edit_birthday));

        edit.findViewById(R.id.memberEdit_line_area).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        ((WheelView) area.findViewById(R.id.wv_province)).setCurrentItem(3);
        ((WheelView) area.findViewById(R.id.wv_district)).setCurrentItem(1);
        area.findViewById(R.id.fl_dialog_title_next).performClick();
        assertEquals("四川省成都市武侯区", text(edit, R.id.memberEdit_edit_area));

        edit.findViewById(R.id.memberEdit_line_remarks).performClick();
        Activity remarks = Host.launch(shadowOf(edit).getNextStartedActivityForResult().intent);
        TextView remark = remarks.findViewById(R.id.remark_edit);
        remark.setText("长".repeat(101)); // 100 at most
        topLeft(remarks);
        // 101 characters are one over the limit, so the top-left save is refused with a toast and
        // the back key doesn't close the screen either.
        assertEquals("输入备注过长", ShadowToast.getTextOfLatestToast());
        assertFalse(remarks.isFinishing());
        Host.backKey(remarks);
        assertFalse(remarks.isFinishing());
        remark.setText("爱喝茶");
        topLeft(remarks);
        back(edit, remarks);
        assertEquals("爱喝茶", text(edit, R.id.memberEdit_text_remarks));

        edit.findViewById(R.id.meberEdit_image_head).performClick();
        // Picking from the album starts the gallery for a result, whose file is then handed to a
        // crop screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.memberedit_text_ablun).performClick();
        // The device's gallery and crop apps: a picked file, then the cropped square.
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop request carries the picked file's URI as its data.
        assertEquals(Uri.fromFile(picked), crop.getData());
        Bitmap square = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The crop result returns the bitmap in the "data" extra, and the edit screen uploads it.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
        assertTrue(Host.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        topRight(edit);
        assertTrue(Host.idleUntil(edit::isFinishing, 10000));
        back(detail, edit);
        // After saving, the detail screen shows the edited name, lunar birthday, area, remark and
        // mobile.
        assertEquals(List.of("陈一", "1990年四月廿六", "四川省成都市武侯区", "爱喝茶", "13900000012"), texts(detail, R.id.memberDet_text_name,
                R.id.memberDet_text_date, R.id.memberDet_text_location, R.id.memberDet_text_remark, R.id.memberDet_text_phoneNum));
        topLeft(detail);
        back(list, detail);
        // The renamed member moves to the "C" group, and its cached row carries the new name and
        // mobile.
        assertEquals("C", text(row(list.findViewById(R.id.memberlist_listview), "陈一").findViewById(R.id.contactitem_catalog)));
        assertEquals(1, cacheRows(list, "truename='陈一' and mobile='13900000012'"));
        String saved = Host.server().call(shop, "GET", "Member/QueryMember/" + guid, null);
        assertTrue(saved, saved.contains("\"birthtime\":\"1990-4-26:1\"") && saved.contains("\"sex\":2")
                && saved.contains("\"province\":\"4\",\"city\":\"7\",\"county\":\"15\""));
        String image = new JsonParser().parse(saved).getAsJsonObject().getAsJsonObject("data").get("imagepath").getAsString();
        byte[] stored = new URL(image).openStream().readAllBytes();
        // The stored image starts with the JPEG start-of-image marker 0xFF 0xD8, so the uploaded
        // bitmap was saved as JPEG.
        assertEquals(List.of(0xFF, 0xD8), List.of(stored[0] & 0xFF, stored[1] & 0xFF));
    }

    @Test
    public void birthdayStoredWithoutItsType() throws Exception {
        String shop = "13980001909";
        Host.merchant(shop);
        String guid = join(shop, "冯二", "13900001909");
        // The birthday is stored without the ":1" suffix, so it is shown as the raw string on both
        // screens.
        Host.server().call(shop, "POST", "Member/Edit/" + guid, "{\"truename\":\"冯二\",\"birthtime\":\"1990-5-20\"}");
        Activity detail = detail(memberList(shop), "冯二");
        assertEquals("1990-5-20", text(detail, R.id.memberDet_text_date));
        topRight(detail);
        ShadowDialog.getLatestDialog().findViewById(R.id.memberdet_text_edit).performClick();
        Activity edit = Host.launch(shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("1990-5-20", text(edit, R.id.memberEdit_edit_birthday));
        edit.findViewById(R.id.memberEdit_line_birthday).performClick();
        // The birthday popup still opens for a birthday in this form.
        assertTrue(shadowOf(Host.app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void labelAMember() throws Exception {
        String shop = "13980000008";
        Host.merchant(shop);
        String guid = join(shop, "卫三", "13900000014");
        // The shop has two label templates, and only VIP is attached to this member.
        Host.server().call(shop, "POST", "Tag/EditTags/" + shop, "[{\"tagvalue\":\"VIP\",\"tagtype\":0,\"tagstatus\":0,\"recordguid\":\""
                + guid + "\"},{\"tagvalue\":\"老客\",\"tagtype\":0,\"tagstatus\":0}]");
        Activity detail = detail(memberList(shop), "卫三");
        detail.findViewById(R.id.memberDet_line_label).performClick();
        Activity labels = Host.launch(shadowOf(detail).getNextStartedActivityForResult().intent);
        ViewGroup all = labels.findViewById(R.id.label_tag), mine = labels.findViewById(R.id.label_add_tag);
        assertTrue(Host.idleUntil(() -> all.getChildCount() == 2, 10000));
        EditText input = labels.findViewById(R.id.label_edit_add);
        input.setText("一二三四五六");
        assertEquals("标签长度不能超过5个字", ShadowToast.getTextOfLatestToast());
        // Input longer than five characters is cut to five, with a toast.
        assertEquals("一二三四五", input.getText().toString());
        input.setText("新客");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Tapping a template adds it to the member's labels, and tapping VIP twice among them
        // removes it.
        tag(all, "老客").performClick();
        tag(mine, "VIP").performClick();
        tag(mine, "VIP").performClick();
        for (String t : new String[]{"a1", "a2", "a3"}) {
            input.setText(t);
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        // With five labels (新客, 老客, a1, a2, a3), the input box hides itself.
        assertEquals(View.GONE, input.getVisibility());
        tag(all, "VIP").performClick();
        // A sixth label is refused with a toast, so VIP stays off.
        assertEquals("最多添加5个标签", ShadowToast.getTextOfLatestToast());

        topRight(labels);
        assertTrue(Host.idleUntil(labels::isFinishing, 10000));
        back(detail, labels);
        // Labels are listed comma-separated in the order they were added.
        assertEquals("新客, 老客, a1, a2, a3", text(detail, R.id.memberDet_text_addlabel));
        String saved = Host.server().call(shop, "GET", "Member/QueryMember/" + guid, null);
        for (String t : new String[]{"新客", "老客", "a1", "a2", "a3"}) {
            assertTrue(saved, saved.contains("\"tagvalue\":\"" + t + "\""));
        }
        // The removed VIP must be gone from the stored member.
        assertFalse(saved, saved.contains("VIP"));
    }

    @Test
    public void labelTemplatesRemovedThenOthersPicked() throws Exception {
        String shop = "13980001808";
        Host.merchant(shop);
        String guid = join(shop, "蒋四", "13900001808");
        Host.server().call(shop, "POST", "Tag/EditTags/" + shop, "[{\"tagvalue\":\"老客\",\"tagtype\":0,\"tagstatus\":0},{\"tagvalue\":\"新客\",\"tagtype\":0,"
                + "\"tagstatus\":0},{\"tagvalue\":\"常客\",\"tagtype\":0,\"tagstatus\":0,\"recordguid\":\"" + guid + "\"}]");
        Activity detail = detail(memberList(shop), "蒋四");
        detail.findViewById(R.id.memberDet_line_label).performClick();
        Activity labels = Host.launch(shadowOf(detail).getNextStartedActivityForResult().intent);
        ViewGroup all = labels.findViewById(R.id.label_tag), mine = labels.findViewById(R.id.label_add_tag);
        assertTrue(Host.idleUntil(() -> all.getChildCount() == 3, 10000));
        Host.backKey(labels);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("是否保存这次编辑？", text(prompt.findViewById(R.id.message)));
        // The back key only raises a save prompt; dismissing it keeps the screen open.
        assertFalse(labels.isFinishing()); // the prompt decides
        prompt.dismiss();
        tag(all, "常客").performClick(); // the member's already
        tag(mine, "常客").performClick();
        tag(mine, "常客").performClick();
        // After the double tap among the member's labels, 常客 is not shown as activated in the
        // template list.
        assertFalse(tag(all, "常客").isActivated());
        // A long press on a template removes it; 新客 is tapped first and then long-pressed.
        tag(all, "老客").performLongClick();
        tag(all, "新客").performClick();
        tag(all, "新客").performLongClick();
        topRight(labels);
        assertTrue(Host.idleUntil(labels::isFinishing, 10000));
        String left = Host.server().call(shop, "GET", "Tag/QueryRecordTags/" + guid, null);
        // After saving, the member keeps 常客, and the removed templates 老客 and 新客 are gone.
        assertTrue(left, left.contains("常客") && !left.contains("老客") && !left.contains("新客") && !left.contains("recordguid\":\""));

        // The member is deleted on the server while the detail screen is still open.
        Host.server().call(shop, "POST", "Member/Delete/" + guid, guid); // meanwhile, on another phone
        detail.findViewById(R.id.memberDet_line_label).performClick();
        Activity failed = Host.launch(shadowOf(detail).getNextStartedActivityForResult().intent);
        // The labels screen's load fails, and the test waits for its latest dialog to close.
        assertTrue(Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        topRight(failed);
        // Even after the failed load, the top-right button still finishes the screen.
        assertTrue(Host.idleUntil(failed::isFinishing, 10000));
    }

    // ---- helpers: the customer's join, the screens, the list

    private static String join(String shop, String name, String mobile) throws Exception {
        // The join endpoint answers with the new member's guid in "data".
        return data(Host.server().call(shop, "POST", "join/" + shop, "truename=" + name + "&mobile=" + mobile));
    }

    private static CommonMemberList memberList(String shop) throws Exception {
        // Opens the member list from the shop's home screen and takes the next started activity as
        // the list.
        Host.home(shop).findViewById(R.id.conten_linel_member).performClick();
        CommonMemberList list = (CommonMemberList) Host.next(10000);
        // Waits up to 10 s for the member_null_frame view to become visible, then returns either
        // way.
        Host.idleUntil(() -> list.findViewById(R.id.member_null_frame).getVisibility() == View.VISIBLE, 10000);
        return list;
    }

    /** What the customer's phone reads from the member QR image. */
    private static String scan(String qrUrl) throws Exception {
        // Reads the QR image from its URL, turns its ARGB pixels into a luminance bitmap and
        // decodes it with ZXing's QR reader.
        BufferedImage img = ImageIO.read(new URL(qrUrl));
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** 孙八 (13900000008) with birthday, area, address, remark, the label VIP, two coupons (one spent) and a purchase of 100. */
    private static String richMember(String shop) throws Exception {
        Host.merchant(shop);
        String guid = join(shop, "孙八", "13900000008");
        StubServer s = Host.server();
        s.call(shop, "POST", "Member/Edit/" + guid, "{\"truename\":\"孙八\",\"mobile\":\"13900000008\",\"sex\":2,"
                + "\"birthtime\":\"2020-5-1:1\",\"province\":\"2\",\"city\":\"2\",\"county\":\"5\",\"address\":\"文三路1号\",\"meno\":\"老顾客\"}");
        s.call(shop, "POST", "Tag/EditTags/" + shop, "[{\"tagvalue\":\"VIP\",\"tagtype\":0,\"tagstatus\":0,\"recordguid\":\"" + guid + "\"}]");
        // Creates a coupon worth 10 with a 50 minimum spend and sends two copies to the member.
        String coupon = data(s.call(shop, "POST", "Ecoupon/Add", "{\"couponvalue\":10,\"minconsumevalue\":50,\"durationdays\":30,\"coupontype\":1}"));
        s.call(shop, "POST", "Ecoupon/SendCoupon", "{\"couponguid\":\"" + coupon + "\",\"sendcount\":2,\"memberguids\":\"" + guid + "\"}");
        // The first sent copy's note guid is the one used to pay at checkout below.
        String sent = new JsonParser().parse(s.call(shop, "GET", "Ecoupon/QueryMemberCouponList/" + guid, null)).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("couponsendnoteguid").getAsString();
        // The purchase totals 100, with 90 paid and 10 covered by the coupon named in payparams.
        s.call(shop, "POST", "Checkout/Consume", "{\"totalmoney\":100,\"paidmoney\":90,\"paidcoupon\":10,\"thirdpaytype\":0,\"memberguid\":\""
                + guid + "\",\"payparams\":\"[{\\\"CouponSendNoteGuid\\\":\\\"" + sent + "\\\"}]\",\"tags\":\"[]\"}");
        return guid;
    }

    private static String data(String reply) {
        // Parses a server reply and returns its "data" field as a string; this only works when
        // that field is a JSON primitive.
        return new JsonParser().parse(reply).getAsJsonObject().get("data").getAsString();
    }

    /** A tap on the member's row, and the detail screen it opens, loaded. */
    private static Activity detail(CommonMemberList list, String name) throws Exception {
        ListView lv = list.findViewById(R.id.memberlist_listview);
        // The click position includes the list's header views, which index() adds.
        lv.performItemClick(row(lv, name), index(lv, name), 0);
        Activity detail = Host.launch(shadowOf(list).getNextStartedActivityForResult().intent);
        // Clears recorded starts so later getNextStartedActivity() checks, such as the call and
        // message intents, see only new ones.
        shadowOf(Host.app()).clearNextStartedActivities();
        // The detail screen is loaded once its parent view becomes visible.
        assertTrue(Host.idleUntil(() -> detail.findViewById(R.id.memberDet_parent).getVisibility() == View.VISIBLE, 10000));
        return detail;
    }

    /** Hands the result of a screen that the caller started for a result back to it. */
    private static void back(Activity caller, Activity finished) {
        // The finished screen's own intent is used as the request intent, so it matches the one
        // the caller started.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The label chip of that text (a chosen one may show a trailing "x"). */
    private static View tag(ViewGroup flow, String label) {
        for (int i = 0; i < flow.getChildCount(); i++) {
            View v = flow.getChildAt(i);
            // The text box that also lives in the flow is skipped.
            if (!(v instanceof EditText) && v instanceof TextView && ((TextView) v).getText().toString().replace("x", "").trim().equals(label)) {
                return v;
            }
        }
        // A missing label fails the test, naming the label.
        throw new AssertionError(label);
    }

    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Only MemberEntity items are counted as names; any other adapter item is skipped.
            if (lv.getAdapter().getItem(i) instanceof MemberEntity) {
                out.add(((MemberEntity) lv.getAdapter().getItem(i)).getTruename());
            }
        }
        return out;
    }

    private static int index(ListView lv, String name) {
        // Adapter positions start after the header views, so their count is added to the name's
        // position.
        return lv.getHeaderViewsCount() + names(lv).indexOf(name);
    }

    private static View row(ListView lv, String name) {
        // Builds a fresh row view for that member through the adapter, rather than reading one
        // from the screen.
        return lv.getAdapter().getView(index(lv, name), null, lv);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static List<String> texts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(a, id));
        }
        return out;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int cacheRows(Activity a, String where) {
        // Queries the Memberlist cache table with the given raw condition; try-with-resources
        // closes the cursor.
        try (Cursor c = new DatabaseHelper(a).query("Select * from Memberlist where " + where)) {
            return c.getCount();
        }
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Every event uses x = 10 and the current time for both its down time and event time.
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        // Lets queued work run for 50 ms so the view reacts before the next event.
        Host.idle(50);
    }

    /**
     * Clicks the top bar's third child (index 2), the right-hand button.
     */
    private static void topRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.basic_topbar)).getChildAt(2).performClick();
    }

    /**
     * Clicks the top bar's first child (index 0), the left-hand button.
     */
    private static void topLeft(Activity a) {
        ((ViewGroup) a.findViewById(R.id.basic_topbar)).getChildAt(0).performClick();
    }
}
