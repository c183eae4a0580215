package com.draderel.busines.member;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.Host;
import com.draderel.busines.memberModule.AddMemerAct;
import com.draderel.commonmodule.utils.CacheUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.busines.memberModule.baseMember.CommonMemberList;
import com.draderel.commonmodule.database.DatabaseHelper;
import com.example.dianjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    @Test
    public void findMembersByLetterSearchAndRefresh() throws Exception {
        String shop = "13980000001";
        Host.merchant(shop);
        join(shop, "张三", "13900000001");
        join(shop, "李四", "13900000002");
        join(shop, "王五", "13900000003");
        join(shop, "8号", "13900000004");
        CommonMemberList list = memberList(shop);
        ListView lv = list.findViewById(R.id.memberlist_listview);
        assertEquals(List.of("李四", "王五", "张三", "8号"), names(lv));
        assertEquals("共4位会员", text(list, R.id.memberlist_num));
        assertEquals(4, cacheRows(list, "account='" + shop + "'"));
        View first = rowFor(lv, "李四");
        assertEquals(View.VISIBLE, first.findViewById(R.id.contactitem_catalog).getVisibility());
        assertEquals("L", ((TextView) first.findViewById(R.id.contactitem_catalog)).getText().toString());

        TextView search = list.findViewById(R.id.member_edit_search);
        search.setText("zhang");
        assertEquals(List.of("张三"), names(lv));
        search.setText("0002");
        assertEquals(List.of("李四"), names(lv));
        search.setText("王");
        assertEquals(List.of("王五"), names(lv));
        search.setText("");
        assertEquals(4, names(lv).size());

        join(shop, "赵六", "13900000005");
        touch(lv, MotionEvent.ACTION_DOWN, 150); // a row, pulled down
        touch(lv, MotionEvent.ACTION_MOVE, 160);
        touch(lv, MotionEvent.ACTION_MOVE, 700);
        touch(lv, MotionEvent.ACTION_UP, 700);
        assertTrue(Host.idleUntil(() -> names(lv).size() == 5, 10000));
        assertEquals(List.of("李四", "王五", "张三", "赵六", "8号"), names(lv));
        assertEquals("共5位会员", text(list, R.id.memberlist_num));
        assertEquals(5, cacheRows(list, "account='" + shop + "'"));
        View side = list.findViewById(R.id.memeblist_sideBar);
        touch(side, MotionEvent.ACTION_DOWN, side.getHeight() * 25.5f / 27); // "Z"
        assertEquals("Z", text(list, R.id.dialog));
        assertEquals("张三", ((MemberEntity) lv.getItemAtPosition(lv.getSelectedItemPosition())).getTruename());

    }

    @Test
    public void addByQrCodeTheCustomerScans() throws Exception {
        String shop = "13980000002";
        CommonMemberList list = memberList(shop);
        topRight(list);
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<AddMemerAct> add = Robolectric.buildActivity(AddMemerAct.class, addIntent).setup();
        assertTrue(Host.idleUntil(() -> CacheUtils.getStringpreferenceValue(list, "codeurl") != null
                && text(add.get(), R.id.member_leagl_right).contains("消费1元可获得1积分"), 5000));

        // The customer scans the QR and sends name and mobile to the address it holds.
        String joinUrl = scan(CacheUtils.getStringpreferenceValue(list, "codeurl"));
        HttpURLConnection join = (HttpURLConnection) new URL(joinUrl).openConnection();
        join.setDoOutput(true);
        join.getOutputStream().write("truename=钱七&mobile=13900000007".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, join.getResponseCode());

        ShadowActivity.IntentForResult[] shown = new ShadowActivity.IntentForResult[1];
        assertTrue(Host.idleUntil(() -> (shown[0] = shadowOf(add.get()).getNextStartedActivityForResult()) != null, 10000));
        Activity detail = Host.launch(shown[0].intent);
        assertTrue(Host.idleUntil(() -> text(detail, R.id.memberDet_text_name).equals("钱七"), 5000));
        topLeft(detail);
        shadowOf(add.get()).receiveResult(shown[0].intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(list).receiveResult(addIntent, shadowOf(add.get()).getResultCode(), shadowOf(add.get()).getResultIntent());
        add.pause().stop().destroy();

        ListView lv = list.findViewById(R.id.memberlist_listview);
        assertEquals(List.of("钱七"), names(lv));
        assertEquals("共1位会员", text(list, R.id.memberlist_num));
        assertEquals(1, cacheRows(list, "truename='钱七'"));
    }

    // ---- helpers: the customer's join, the screens, the list

    static String join(String shop, String name, String mobile) throws Exception {
        String reply = Host.server().call(shop, "POST", "join/" + shop, "truename=" + name + "&mobile=" + mobile);
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("data").getAsString();
    }

    static CommonMemberList memberList(String shop) throws Exception {
        Host.home(shop).findViewById(R.id.conten_linel_member).performClick();
        CommonMemberList list = (CommonMemberList) Host.next(5000);
        ListView lv = list.findViewById(R.id.memberlist_listview);
        Host.idleUntil(() -> list.findViewById(R.id.member_null_frame).getVisibility() == View.VISIBLE, 5000);
        return list;
    }

    /** What the customer's phone reads from the member QR image. */
    static String scan(String qrUrl) throws Exception {
        BufferedImage img = ImageIO.read(new URL(qrUrl));
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof MemberEntity) {
                out.add(((MemberEntity) lv.getAdapter().getItem(i)).getTruename());
            }
        }
        return out;
    }

    static View rowFor(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof MemberEntity && ((MemberEntity) item).getTruename().equals(name)) {
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        throw new AssertionError(name);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int cacheRows(Activity a, String where) {
        try (Cursor c = new DatabaseHelper(a).query("Select * from Memberlist where " + where)) {
            return c.getCount();
        }
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        v.dispatchTouchEvent(e); System.out.println("T touch " + action + " " + r + " tip=" + ((TextView) v.findViewById(R.id.head_tipsTextView)).getText() + " first=" + ((ListView) v).getFirstVisiblePosition() + " top=" + ((ListView) v).getChildAt(0).getTop());
        e.recycle();
        Host.idle(50);
    }

    static void topRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.basic_topbar)).getChildAt(2).performClick();
    }

    static void topLeft(Activity a) {
        ((ViewGroup) a.findViewById(R.id.basic_topbar)).getChildAt(0).performClick();
    }
}
