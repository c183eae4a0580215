/*
 * Exercises the drawer's settings screens end to end: editing the shop profile and logo, changing
 * the password, clearing the image cache, storing the two receipt QR codes, and setting member
 * rights. Each test signs in through Host with its own phone number and reaches a screen through
 * the drawer or the home screen. It then types into fields and taps views by id. Afterwards it
 * checks toasts, dialogs, started intents and what the stub server now stores. Screens started for
 * a result are launched by the test itself, and their results are handed back by hand. The host's
 * camera, gallery and crop apps are played by MediaFiles, pickAndCrop and crop, which hand back
 * PNG files that png writes.
 */
package com.draderel.busines.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.draderel.Host;
import com.draderel.busines.login.LoginAct;
import com.draderel.busines.mainact.MainAct;
import com.draderel.commonmodule.bean.FileUtlis;
import com.draderel.commonmodule.utils.Utils;
import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingJobsTest {
    @After
    public void close() throws Exception {
        Host.close();
    }

    @Before
    public void backend() throws Exception {
        // Asks Host for the stub server before each test, ahead of any screen that sends requests.
        Host.server();
    }

    @Test
    public void editProfileAndLogo() throws Exception {
        String phone = "13970000001";
        MainAct main = Host.home(phone);
        TextView homeName = main.findViewById(R.id.mainact_text_accountName);
        // Waits until the home name shows the signed-in phone, so the account data has arrived
        // before the name is tapped.
        assertTrue(Host.idleUntil(() -> phone.equals(homeName.getText().toString()), 5000));
        // The provider must be registered before the photo step, because its call method records
        // the output path that the shot is later written to.
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        homeName.performClick();
        // The edit screen is started for a result, so the test launches it from the recorded
        // intent and later returns its result to main by hand.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity act = Host.launch(edit);

        // A five-digit phone is refused with a toast when the topbar's save is tapped.
        text(act, R.id.business_edit_telephone, "12345");
        topbarRight(act);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        text(act, R.id.busnisess_edit_name, "小王面馆");
        text(act, R.id.business_edit_people, "王五");
        text(act, R.id.business_edit_detialArea, "文三路1号");
        text(act, R.id.business_edit_telephone, "13800001111");
        act.findViewById(R.id.business_text_industry).performClick();
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.industy_wheel);
        // Gives the new dialog 50 ms to lay out its wheel before the wheel is scrolled.
        Host.idle(50);
        // Scrolls the industry wheel by one 40 dp row. The ACTION_UP and the 300 ms idle that
        // follow let the wheel settle on that row before OK is tapped. Example: at density 1.5 the
        // scroll is 60 px.
        wheel.scrollTo(0, (int) (40 * wheel.getResources().getDisplayMetrics().density)); // one row down
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowDialog.getLatestDialog().findViewById(R.id.industy_text_ok).performClick();
        assertEquals("零售", ((TextView) act.findViewById(R.id.business_text_industry)).getText().toString());

        act.findViewById(R.id.business_text_Area).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        // The three wheels are dragged by whole rows, province first, then city, then district.
        // The title button then writes the joined names into the area field.
        drag(area.findViewById(R.id.wv_province), 1); // 浙江省
        drag(area.findViewById(R.id.wv_city), 2); // 温州市
        drag(area.findViewById(R.id.wv_district), 1); // 瓯海区
        area.findViewById(R.id.fl_dialog_title_next).performClick();
        assertEquals("浙江省温州市瓯海区", ((TextView) act.findViewById(R.id.business_text_Area)).getText().toString());

        act.findViewById(R.id.business_image_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.memberedit_text_phototgrap).performClick();
        Intent camera = shadowOf(act).getNextStartedActivityForResult().intent; // the host's camera takes a landscape shot
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The shot is written 90 by 60, wider than tall, to the path that the provider recorded
        // when the app built the camera's output Uri.
        File shot = png(new File(MediaFiles.scanned), 90, 60); // the file behind the EXTRA_OUTPUT Uri
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap turned = BitmapFactory.decodeFile(shot.getPath());
        // Once the result has arrived, the file on disk must be taller than wide, so the app has
        // turned the landscape shot.
        assertTrue(turned.getHeight() > turned.getWidth());
        // The crop request must name the same file. The crop result then leads to the upload that
        // the toast confirms.
        crop(act, shot);
        assertTrue(Host.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        Host.backKey(act); // the back key asks too, and the screen waits for the answer
        assertEquals("是否保存这次编辑？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertFalse(act.isFinishing());
        // The first dialog is dismissed unanswered, so that the topbar's back button can be
        // checked for asking the same question.
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewGroup) act.findViewById(R.id.basic_topbar)).getChildAt(0).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存这次编辑？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.positiveButton).performClick();
        assertTrue(Host.idleUntil(act::isFinishing, 5000));
        // The edit screen's result intent is handed to main by hand, after which main must show
        // the new name.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(act).getResultIntent());
        assertEquals("小王面馆", homeName.getText().toString());
        // Restarting main is what the drawer's name field waits on before it shows the edited
        // name.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main); // back on the home screen
        TextView drawerName = main.findViewById(R.id.menufragement_text_name);
        assertTrue(Host.idleUntil(() -> "小王面馆".equals(drawerName.getText().toString()), 5000));

        // The server's reply must hold every edited value. It must also hold the picked industry,
        // province, city and county as ids, and a logo path under /uploads/.
        String info = Host.server().call(phone, "GET", "UserManage/GetDefaultStatistic/" + phone, null);
        for (String part : new String[]{"小王面馆", "王五", "文三路1号", "13800001111", "\"businessindustryid\":\"2\"",
                "\"businessprovinceid\":\"2\"", "\"businesscityid\":\"4\"", "\"businesscountyid\":\"8\"", "/uploads/"}) {
            assertTrue(part + " in " + info, info.contains(part));
        }
        ImageView head = main.findViewById(R.id.mainact_image_accountHead);
        // The home avatar turns into a rounded drawable once the uploaded logo has loaded.
        assertTrue(Host.idleUntil(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable, 5000));
    }

    @Test
    public void changePassword() throws Exception {
        String phone = "13970000002";
        Activity act = drawer(Host.home(phone), 2);
        // Each triple is old, new and confirm, and pairs with the toast at the same index. The
        // cases are: all empty, a five-character new password, a confirmation differing in its
        // last digit, and a new password equal to the old one.
        String[][] refused = {{"", "", ""}, {"123456", "12345", "12345"}, {"123456", "654321", "654320"},
                {"123456", "123456", "123456"}};
        String[] toasts = {"密码不能为空", "请输入6位及以上密码", "两次输入的密码不一致", "新旧密码不能相同"};
        for (int i = 0; i < toasts.length; i++) {
            passwords(act, refused[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // A valid change finishes the screen and opens login. There the old Host.PASSWORD must now
        // fail and the new one must reach MainAct.
        passwords(act, "123456", "654321", "654321");
        Activity login = Host.next(5000);
        assertEquals(LoginAct.class, login.getClass());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
        text(login, R.id.login_edit_password, Host.PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        assertTrue(Host.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        text(login, R.id.login_edit_password, "654321");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(MainAct.class, Host.next(5000).getClass());
    }

    @Test
    public void clearCache() throws Exception {
        MainAct main = Host.home("13970000003");
        File dir = new File(Utils.GetDir("/dianjia/"));
        // The cache folder is emptied first, so the size shown comes only from the file written
        // next.
        FileUtlis.deleteFolderFile(dir.getPath(), false);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "13970000003.jpg"))) {
            // 3072 bytes is exactly 3 KB, so the settings screen must show "3KB".
            out.write(new byte[3072]);
        }
        Activity act = drawer(main, 1);
        TextView size = act.findViewById(R.id.cach_size_text);
        assertEquals("3KB", size.getText().toString());
        act.findViewById(R.id.set_line_clear).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", size.getText().toString());
        // Clearing must empty the folder itself, not only reset the label.
        assertEquals(0, FileUtlis.getFolderSize(dir));
        act.findViewById(R.id.set_rela_payparameter).performClick(); // a QR picked right after the clearing
        Host.next(5000).findViewById(R.id.payparams_rela_weachat).performClick();
        Activity qr = Host.next(5000);
        View shown = qr.findViewById(R.id.qr_paramete_layout);
        assertTrue(Host.idleUntil(() -> shown.getVisibility() == View.VISIBLE, 5000)); // the stored QR asked for
        qr.findViewById(R.id.weachat_image_add).performClick();
        pickAndCrop(qr);
        StubServer server = Host.server();
        // The upload is confirmed on the server, where the stored WeChat QR path now lies under
        // /uploads/.
        assertTrue(Host.idleUntil(() -> server.call("13970000003", "GET", "Settings/GetParameterValue/PersonalWeixinQrPath", null)
                .contains("/uploads/"), 5000));
        // A QR uploaded straight after clearing must leave the shown cache size at 0KB.
        assertEquals("0KB", size.getText().toString());
    }

    @Test
    public void receiptQrCodes() throws Exception {
        String phone = "13970000004";
        MainAct main = Host.home(phone);
        Activity settings = drawer(main, 1);
        settings.findViewById(R.id.set_rela_payparameter).performClick();
        Activity params = Host.next(5000);
        // Each pair holds the parameter key that the screen stores under and the title its topbar
        // must show. "Weixin" in the key also picks which row to tap.
        String[][] kinds = {{"PersonalWeixinQrPath", "微信支付"}, {"PersonalAlipayQrPath", "支付宝"}};
        for (String[] kind : kinds) {
            params.findViewById(kind[0].contains("Weixin") ? R.id.payparams_rela_weachat : R.id.payparams_rela_alipay).performClick();
            Activity act = Host.next(5000);
            // The topbar's middle child, index 1, holds the title.
            assertEquals(kind[1], ((TextView) ((ViewGroup) act.findViewById(R.id.basic_topbar)).getChildAt(1)).getText().toString());
            View pen = act.findViewById(R.id.weachat_rela_pen);
            View shown = act.findViewById(R.id.qr_paramete_layout);
            assertTrue(Host.idleUntil(() -> shown.getVisibility() == View.VISIBLE, 5000)); // the stored QR asked for
            assertEquals(View.GONE, pen.getVisibility()); // nothing stored yet
            act.findViewById(R.id.weachat_image_add).performClick();
            Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
            shadowOf(act).receiveResult(gallery, Activity.RESULT_CANCELED, null); // backed out of the gallery
            ShadowActivity.IntentForResult last = shadowOf(act).getNextStartedActivityForResult();
            // After a cancelled pick, no crop is started. The next recorded start is either absent
            // or carries a request code below zero.
            assertTrue(last == null || last.requestCode < 0); // no crop asked for
            act.findViewById(R.id.weachat_image_add).performClick();
            pickAndCrop(act);
            String key = "Settings/GetParameterValue/" + kind[0];
            StubServer server = Host.server();
            // The server's parameter for this kind must now point under /uploads/, and the pen
            // icon appears once a QR is stored.
            assertTrue(Host.idleUntil(() -> server.call(phone, "GET", key, null).contains("/uploads/"), 5000));
            assertTrue(Host.idleUntil(() -> pen.getVisibility() == View.VISIBLE, 5000));
            // The screen is finished and then reopened, to check that the stored QR is loaded
            // back.
            act.finish();

            params.findViewById(kind[0].contains("Weixin") ? R.id.payparams_rela_weachat : R.id.payparams_rela_alipay).performClick();
            ImageView qr = Host.next(5000).findViewById(R.id.weachat_image_add); // opened again: the stored QR
            // Width 60 matches the 60 by 60 PNG that pickAndCrop hands back, which tells the
            // stored picture apart from any placeholder.
            assertTrue(Host.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 60, 5000));
        }
        main.findViewById(R.id.mainact_btn_pay).performClick(); // a sale of 8 yuan, paid by WeChat
        Activity calculator = Host.next(5000);
        calculator.findViewById(R.id.payment_8_btn).performClick();
        calculator.findViewById(R.id.payment_confirm).performClick();
        Activity payment = Host.next(5000);
        payment.findViewById(R.id.payment_reLayout_weachat).performClick();
        Host.idle(1000); // the stored QR addresses arrive
        payment.findViewById(R.id.payment_btn_Pay).performClick();
        ImageView shown = Host.next(5000).findViewById(R.id.pay_imag_qrcode);
        // The payment page must show the same stored 60-pixel-wide QR.
        assertTrue(Host.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 60, 5000));
    }

    @Test
    public void memberRights() throws Exception {
        String phone = "13970000005";
        Activity act = memberRightScreen(phone);
        // Sets 2 points per yuan spent and 5 yuan per 100 points, plus two free-text rights on
        // separate lines.
        text(act, R.id.right_edit_getpoint, "2");
        text(act, R.id.right_edit_getmoney, "5");
        text(act, R.id.member_right_edit, "生日8折\n免费停车");
        topbarRight(act); // 预览
        PopupWindow preview = shadowOf(Host.app()).getLatestPopupWindow();
        // Each right becomes a bulleted line ending in a newline. The two rates come first, then
        // the free text split at its line break.
        assertEquals("· 消费1元可获得2积分\n· 使用100积分可抵扣5元\n· 生日8折\n· 免费停车\n",
                ((TextView) preview.getContentView().findViewById(R.id.right_text_show)).getText().toString());
        preview.dismiss();
        act.findViewById(R.id.right_text_save).performClick();
        // Saving finishes the screen only after the server has answered.
        assertTrue(Host.idleUntil(act::isFinishing, 5000));
        String right = Host.server().call(phone, "GET", "Settings/GetMemberRight", null);
        // The stored right keeps both numbers, and keeps the free text with its newline escaped in
        // JSON.
        assertTrue(right, right.contains("\"pointrate_point\":2") && right.contains("\"pointpayrate_money\":5")
                && right.contains("生日8折\\n免费停车"));
        // checkout redeems by the new rate: 100 points for 5 yuan
        assertTrue(Host.server().call(phone, "GET", "Settings/GetParameterValue/PointPerYuan", null).contains("\"data\":\"20\""));
    }

    @Test
    public void memberRightChecks() throws Exception {
        Activity act = memberRightScreen("13970000006");
        // An empty points field is refused before the amount is checked.
        text(act, R.id.right_edit_getpoint, "");
        act.findViewById(R.id.right_text_save).performClick();
        assertEquals("赠送积分不能为空", ShadowToast.getTextOfLatestToast());
        text(act, R.id.right_edit_getpoint, "1");
        // 10000 yuan per 100 points is refused as too large. 99999999999, beyond int range, must
        // get the same toast.
        text(act, R.id.right_edit_getmoney, "10000");
        act.findViewById(R.id.right_text_save).performClick();
        assertEquals("积分抵现比例过大", ShadowToast.getTextOfLatestToast());
        text(act, R.id.right_edit_getmoney, "99999999999");
        act.findViewById(R.id.right_text_save).performClick();
        assertEquals("积分抵现比例过大", ShadowToast.getTextOfLatestToast());
        Host.backKey(act); // the back key asks, and the screen waits for the answer
        assertEquals("是否保存本次设置？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertFalse(act.isFinishing());
    }

    /**
     * Opens settings from the drawer and taps the member-rights row. It then waits until the
     * amount field shows the stored "1" before returning the new screen.
     */
    private static Activity memberRightScreen(String phone) throws Exception {
        drawer(Host.home(phone), 1).findViewById(R.id.set_rela_memberperssiom).performClick();
        Activity act = Host.next(5000);
        EditText money = act.findViewById(R.id.right_edit_getmoney);
        assertTrue(Host.idleUntil(() -> "1".equals(money.getText().toString()), 5000)); // the stored right has arrived
        return act;
    }

    /** Opens the drawer's row (1 设置, 2 修改密码, 3 关于) and answers the screen it starts. */
    static Activity drawer(MainAct main, int row) throws Exception {
        ListView menu = main.findViewById(R.id.menu_list);
        // The row is passed as both position and id, with no item view.
        menu.performItemClick(null, row, row);
        return Host.next(5000);
    }

    /**
     * Fills old, new and confirm in that order, then submits. values must hold at least three
     * entries.
     */
    private static void passwords(Activity act, String... values) {
        text(act, R.id.changePw_edit_old, values[0]);
        text(act, R.id.changePw_edit_pw, values[1]);
        text(act, R.id.changePw_edit_surepw, values[2]);
        act.findViewById(R.id.change_btn_rg).performClick();
    }

    private static void text(Activity act, int id, String value) {
        ((EditText) act.findViewById(id)).setText(value);
    }


    /**
     * The topbar's third child, index 2, is its right-hand action, used here for save and preview.
     */
    private static void topbarRight(Activity act) {
        ((ViewGroup) act.findViewById(R.id.basic_topbar)).getChildAt(2).performClick();
    }

    /** A finger drawn up the wheel by the given number of rows. */
    private static void drag(View wheel, int rows) {
        // One row is 40 dp in pixels. The finger starts at y 200, moves up one row per
        // ACTION_MOVE, and lifts where the last move ended. Example: density 2 and rows 2 give
        // moves to 120 and 40, and an UP at 40.
        float row = 40 * wheel.getResources().getDisplayMetrics().density, y = 200;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y - i * row, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y - rows * row, 0));
    }

    /** The host's gallery and crop apps: the gallery hands back a small PNG the test wrote, the crop app its bitmap. */
    private static void pickAndCrop(Activity act) throws Exception {
        // The picked picture is 60 by 60, the width that the QR checks later look for.
        File png = png(new File(Host.app().getCacheDir(), "picked.png"), 60, 60);
        Intent gallery = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answer carries a file Uri for the PNG, and crop then expects that same path.
        shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        crop(act, png);
    }

    /** The host's crop app: asked to crop the file, it hands back the cropped bitmap (here the whole picture). */
    private static void crop(Activity act, File picture) {
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Only the path is compared, so the crop request may use any Uri scheme whose path is the
        // file's.
        assertEquals(picture.getPath(), crop.getData().getPath());
        // The bitmap under "data" is the whole file decoded, so it keeps the source's size.
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))
                .putExtra("data", BitmapFactory.decodeFile(picture.getPath())));
    }

    /**
     * The device's media provider, as far as the camera's file:// output needs it: the framework hands such a
     * Uri to the camera as a content Uri that the provider made for the file.
     */
    public static class MediaFiles extends ContentProvider {
        /**
         * Written by call and read by the test to learn where the camera output must be written.
         * It is static because Robolectric creates the provider instance.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records arg as the output path and answers a fixed content Uri under EXTRA_STREAM,
            // whatever the method.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File png(File file, int width, int height) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the picture with one opaque colour, so the PNG decodes at exactly the requested
        // size.
        picture.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
