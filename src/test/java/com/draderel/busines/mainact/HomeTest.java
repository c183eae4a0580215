/*
 * Exercises MainAct, reached with Host.home, against the stub server. It covers the sales figures
 * in the three-page pager, the tiles and drawer rows, logging out, and the version check with its
 * download. It also covers the network banner, the double back press and the stored screen size.
 * Sales and member joins are written straight to the server with sale and join, so the dashboard
 * has figures to show. Started screens are only read from the application's start queue with
 * nextStarted, and dialogs are matched by message text.
 */
package com.draderel.busines.mainact;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draderel.Host;
import com.draderel.busines.coupon.CoupontAllTypeAct;
import com.draderel.busines.gethering.CalculatorAct;
import com.draderel.busines.login.LoginAct;
import com.draderel.busines.memberModule.baseMember.CommonMemberList;
import com.draderel.busines.setting.AboutourAct;
import com.draderel.busines.setting.BusinessInfoAct;
import com.draderel.busines.setting.ChangePasswordAct;
import com.draderel.busines.setting.SettingAct;
import com.draderel.busines.statistic.StatisticAct;
import com.draderel.commonmodule.bean.Constant;
import com.draderel.commonmodule.utils.CacheUtils;
import com.example.dianjia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: dashboard, tiles, drawer, version check, network banner, back twice, screen size. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @After
    public void close() throws Exception {
        Host.close();
    }

    private StubServer server;

    @Before
    public void backend() throws Exception {
        server = Host.server();
    }

    /**
     * Puts the server back to version 1 after each test, because the download test raises it and a
     * later test would otherwise be offered an update.
     */
    @After
    public void noNewerVersion() {
        server.setLatestVersion(1, "1.0");
    }

    /** A cash sale recorded on the server, as the checkout would. */
    private void sale(String phone, String money) {
        // Records the whole amount as paid cash, with no points, coupons, third-party payment,
        // member or tags.
        server.call(phone, "POST", "CheckOut/Consume", "{\"totalmoney\":\"" + money + "\",\"paidmoney\":\"" + money
                + "\",\"paidpoint\":\"0\",\"paidcoupon\":\"0\",\"paidthirdpay\":\"0\",\"thirdpaytype\":0,\"memberguid\":\"\",\"payparams\":\"[]\",\"tags\":\"[]\"}");
    }

    /** A customer joining as a member through the shop's QR page. */
    private void join(String phone, String name, String mobile) {
        // Posted as a form body rather than JSON.
        server.call(phone, "POST", "join/" + phone, "truename=" + name + "&mobile=" + mobile);
    }

    /** The texts of page i of the figures: label, money, count. */
    private static String page(MainAct main, int i) {
        // Pages are found by label, not child index, because a ViewPager keeps only the current
        // page and its neighbours as children, in no fixed order.
        ViewPager pager = main.findViewById(R.id.mainact_viewpager);
        // Switching without animation and idling the main looper lets the pager create the page
        // before its children are searched.
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            View v = pager.getChildAt(c);
            String label = ((TextView) v.findViewById(R.id.mainact_vierpager_date)).getText().toString();
            if (label.equals(new String[]{"今日累计", "本周累计", "本月累计"}[i])) {
                return label + " " + ((TextView) v.findViewById(R.id.mainact_viewpager_text_money)).getText() + " "
                        + ((TextView) v.findViewById(R.id.mainact_viewpager_text_peopel)).getText();
            }
        }
        // null while the page is not yet built or labelled, so idleUntil keeps polling.
        return null;
    }

    /** The display's frames while the drawer slides (this host draws none by itself). */
    private static void slide(DrawerLayout drawer) {
        // Fifty 16 ms steps advance 800 ms of clock time, each followed by computeScroll so the
        // drawer's scroller moves as frame callbacks would move it.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static Class<?> nextStarted() throws ClassNotFoundException {
        // Consumes the next entry in the application's start queue and returns its target class,
        // or null when nothing was started; no screen is created.
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    private static Dialog dialog(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only while it is showing and its message view holds exactly
        // this text; otherwise null, which the polling tests treat as not yet.
        return d != null && d.isShowing() && d.findViewById(R.id.message) != null
                && message.equals(((TextView) d.findViewById(R.id.message)).getText().toString()) ? d : null;
    }

    @Test
    public void dashboardShowsTheSalesOfTodayWeekAndMonthAndReloadsOnReturn() throws Exception {
        String phone = "13940000001";
        Host.merchant(phone);
        sale(phone, "12.50");
        sale(phone, "7.50");
        join(phone, "Ann", "13800000001");
        server.call(phone, "POST", "UserManage/EditUserInfo/" + phone, "{\"businessname\":\"小店\",\"businesslogo\":\"http://qkd.example/uploads/logo.png\"}");
        MainAct main = Host.home(phone);
        // The figures arrive asynchronously, so the first page is polled until it matches.
        assertTrue(Host.idleUntil(() -> "今日累计 20.00 1".equals(page(main, 0)), 5000));
        assertEquals("本周累计 20.00 1", page(main, 1));
        assertEquals("本月累计 20.00 1", page(main, 2));
        assertEquals("小店", ((TextView) main.findViewById(R.id.mainact_text_accountName)).getText().toString());
        assertEquals("小店", ((TextView) main.findViewById(R.id.menufragement_text_name)).getText().toString());
        assertEquals("http://qkd.example/uploads/logo.png", CacheUtils.getStringpreferenceValue(main, Constant.LOGOPAHT));
        // The same totals are kept in the local Account table: dailymoney 20.0 and monthlymember
        // 1.
        Cursor row = main.getDB().query("select dailymoney, monthlymember from Account");
        assertEquals(20.0, row.getDouble(0), 0.001);
        assertEquals(1, row.getInt(1));

        main.findViewById(R.id.conten_linel_statis).performClick();
        assertEquals(StatisticAct.class, nextStarted());
        sale(phone, "5");
        join(phone, "Bob", "13800000002");
        new Instrumentation().callActivityOnRestart(main); // back from the ledger
        // 20.00 + 5 gives 25.00, with a second member, seen only if the restart fetches the
        // figures again.
        assertTrue(Host.idleUntil(() -> "今日累计 25.00 2".equals(page(main, 0)), 5000));
    }

    @Test
    public void tilesOpenTheirScreensAndTheHeadTogglesTheDrawer() throws Exception {
        MainAct main = Host.home("13940000002");
        main.findViewById(R.id.conten_linel_member).performClick();
        assertEquals(CommonMemberList.class, nextStarted());
        main.findViewById(R.id.content_line_conupon).performClick();
        assertEquals(CoupontAllTypeAct.class, nextStarted());
        main.findViewById(R.id.conten_linel_statis).performClick();
        assertEquals(StatisticAct.class, nextStarted());
        main.findViewById(R.id.mainact_btn_pay).performClick();
        assertEquals(CalculatorAct.class, nextStarted());

        DrawerLayout drawer = main.findViewById(R.id.main_drawerlayout);
        main.findViewById(R.id.mainact_image_accountHead).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.mainact_image_accountHead).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void drawerRowsOpenSettingsPasswordAboutAndTheLogoTheBusinessInfo() throws Exception {
        MainAct main = Host.home("13940000003");
        ListView menu = main.findViewById(R.id.menu_list);
        // Drawer rows 1 to 3 map to these screens in order; row 0 is never clicked.
        Class<?>[] screens = {SettingAct.class, ChangePasswordAct.class, AboutourAct.class};
        for (int i = 1; i <= 3; i++) {
            // getView builds a row view so performItemClick gets a real view together with its
            // position and id.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getItemIdAtPosition(i));
            assertEquals(screens[i - 1], nextStarted());
        }
        main.findViewById(R.id.menufragement_imag_pic).performClick();
        assertEquals(BusinessInfoAct.class, nextStarted());
    }

    @Test
    public void logOutConfirmedClearsTheTicketAndOpensTheLogin() throws Exception {
        MainAct main = Host.home("13940000004");
        main.findViewById(R.id.menu_exid).performClick();
        Dialog ask = dialog("你确定要退出当前账户？");
        ask.findViewById(R.id.positiveButton).performClick();
        assertEquals("", CacheUtils.getStringpreferenceValue(main, "loginticket"));
        assertEquals(LoginAct.class, nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutCancelledKeepsTheTicket() throws Exception {
        MainAct main = Host.home("13940000005");
        String ticket = CacheUtils.getStringpreferenceValue(main, "loginticket");
        assertFalse(ticket.isEmpty());
        main.findViewById(R.id.menu_exid).performClick();
        Dialog ask = dialog("你确定要退出当前账户？");
        ((TextView) ask.findViewById(R.id.negativeButton)).performClick();
        assertFalse(ask.isShowing());
        assertEquals(ticket, CacheUtils.getStringpreferenceValue(main, "loginticket"));
        assertNull(nextStarted());
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionOffersTheApkDownload() throws Exception {
        server.setLatestVersion(2, "2.0");
        MainAct main = Host.home("13940000006");
        assertTrue(Host.idleUntil(() -> dialog("检测到最新版本，是否升级?") != null, 5000));
        Dialog offer = dialog("检测到最新版本，是否升级?");
        assertEquals("下载安装", ((TextView) offer.findViewById(R.id.positiveButton)).getText().toString());
        offer.findViewById(R.id.positiveButton).performClick();
        // The id read back here is what links the click to the request recorded by the shadow
        // DownloadManager.
        long id = main.getSharedPreferences("Download", Context.MODE_PRIVATE).getLong("qkd_id", -1);
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/download/qkd-2.apk"));
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/dianjia/app/qkd.apk"));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL); // that update fetched, then a newer one
        server.setLatestVersion(3, "3.0");
        // The relaunch runs the version check again; the finished version-2 file must not stop the
        // newer offer.
        Host.launcher();
        Host.next(5000);
        assertTrue(Host.idleUntil(() -> dialog("检测到最新版本，是否升级?") != null, 5000));
        dialog("检测到最新版本，是否升级?").findViewById(R.id.positiveButton).performClick();
        long next = main.getSharedPreferences("Download", Context.MODE_PRIVATE).getLong("qkd_id", -1);
        request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(next);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/download/qkd-3.apk"));
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        Host.home("13940000007");
        Host.idle(500);
        assertNull(dialog("检测到最新版本，是否升级?"));
    }

    @Test
    public void networkBannerShowsWithoutNetworkAndHidesOnWifi() throws Exception {
        MainAct main = Host.home("13940000008");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        View banner = main.findViewById(R.id.net_text);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the broadcast receiver on the main looper before the visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void backTwiceSendsTheAppHome() throws Exception {
        MainAct main = Host.home("13940000009");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(Host.app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstStartStoresTheScreenSize() throws Exception {
        MainAct main = Host.home("13940000010");
        DisplayMetrics dm = main.getResources().getDisplayMetrics();
        assertEquals(String.valueOf(dm.widthPixels), CacheUtils.getStringpreferenceValue(main, Constant.width));
        assertEquals(String.valueOf(dm.heightPixels), CacheUtils.getStringpreferenceValue(main, Constant.heigth));
    }
}
