/*
 * Drives the login-side screens through Robolectric against a stub backend. Each test starts the
 * app with Host.launcher, takes the activity that Host.next yields, fills fields by id and clicks.
 * It then checks the toast, preference, database or server state that follows. The server is
 * fetched before every test and Host.close runs after it. The stub's call method lets a test act
 * as a given phone outside the UI. The helpers cover the repeated steps; open brings a screen
 * started for a result to the front, so its result can be handed back to the caller later.
 */
package com.draderel.busines.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.draderel.Host;
import com.draderel.busines.mainact.MainAct;
import com.draderel.busines.setting.ServicesprotocolAct;
import com.draderel.commonmodule.database.DatabaseHelper;
import com.draderel.commonmodule.utils.CacheUtils;
import com.example.dianjia.R;
import com.squareup.okhttp.ConnectionPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens: launch with a saved ticket, the guide, register, log in, reset the password, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Runs after every test so the screens of one test are shut down before the next; the ticket
     * test also calls Host.close mid-test to end its first run.
     */
    @After
    public void close() throws Exception {
        Host.close();
    }

    private StubServer server;

    /**
     * Taken before each test so every test method can script or inspect the stub backend.
     */
    @Before
    public void backend() throws Exception {
        server = Host.server();
    }

    @Test
    public void launchWithTicketLogsInAutomatically() throws Exception {
        String phone = "13930000001";
        Host.home(phone);
        String ticket = pref("loginticket");
        // The rest of the test relies on Host.home having left a non-empty ticket in preferences.
        assertFalse(ticket.isEmpty());

        Host.launcher();
        assertEquals(MainAct.class, Host.next(5000).getClass());
        // The automatic login must reuse the saved ticket rather than replace it.
        assertEquals(ticket, pref("loginticket"));

        server.call(phone, "POST", "User/GetSmsCheckCode/" + phone, phone); // password reset elsewhere: ticket void
        // The reset body carries the code read back from the stub with smsCode, plus the same new
        // password twice.
        server.call(phone, "POST", "User/ResetUserPassword/" + phone, "{\"account\":\"" + phone + "\",\"smscode\":\""
                + server.smsCode(phone) + "\",\"firstpassword\":\"999999\",\"secondpassword\":\"999999\"}");
        Host.close(); // the app closed with its requests answered, then the phone goes offline
        // The current proxy port is saved so the finally block restores it even if the assertion
        // fails, leaving later launches online.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // offline: let in unchecked
        // Pooled connections could still reach the working proxy, so they are evicted to make the
        // next requests go through port 1 and fail.
        ConnectionPool.getDefault().evictAll();
        try {
            Host.launcher();
            // Allows 15000 ms instead of the usual 5000 for the launch whose requests cannot get
            // through.
            assertEquals(MainAct.class, Host.next(15000).getClass());
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        // Back online, the server now rejects the ticket, so the launch ends on LoginAct with the
        // wrong-credentials toast.
        Host.launcher();
        assertEquals(LoginAct.class, Host.next(5000).getClass());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guidePagesLeadToTheLogin() throws Exception {
        Host.launcher();
        Activity guide = Host.next(5000);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        ViewGroup dots = guide.findViewById(R.id.guid_line_point);
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            for (int i = 0; i < 3; i++) {
                // For page 1, dot 1 must be focused and dots 0 and 2 unfocused;
                // getCreatedFromResId tells which drawable each dot's background was built from.
                assertEquals(i == page ? R.drawable.welcome_indicator_focused : R.drawable.welcome_indicator_unfocused,
                        shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
            }
        }
        // The pager holds only some pages as children, so guide_know is looked up in each and the
        // last visible one is kept; if none is visible, know stays null and performClick throws.
        View know = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(R.id.guide_know);
            know = v.getVisibility() == View.VISIBLE ? v : know;
        }
        know.performClick();
        assertEquals(LoginAct.class, Host.next(5000).getClass());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        String phone = "13930000003";
        Activity login = login();
        Activity register = open(login, R.id.login_text_register);
        type(register, R.id.register_edit_phone, phone);
        TextView getCode = register.findViewById(R.id.register_btn_verification);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        // The code request is asynchronous, so the test idles until the stub holds a code for this
        // phone.
        assertTrue(Host.idleUntil(() -> server.smsCode(phone) != null, 5000));
        type(register, R.id.register_edit_verification, server.smsCode(phone));
        type(register, R.id.register_edit_pw, "abc123");
        type(register, R.id.register_edit_pwsure, "abc123");
        register.findViewById(R.id.register_btn_rg).performClick();
        assertTrue(Host.idleUntil(register::isFinishing, 5000));
        // Robolectric does not deliver activity results itself, so the register screen's result
        // code and intent are passed to the login screen by hand.
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertEquals(phone, text(login, R.id.login_edit_phone));
        // Confirms on the server that the new account accepts the chosen password.
        assertTrue(server.call(phone, "POST", "User/CheckLogin/" + phone,
                "{\"account\":\"" + phone + "\",\"password\":\"abc123\"}").contains("\"success\":true"));
    }

    @Test
    public void registerChecksItsInput() throws Exception {
        Activity register = open(login(), R.id.login_text_register);
        TextView getCode = register.findViewById(R.id.register_btn_verification);
        type(register, R.id.register_edit_phone, "1393000000");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        type(register, R.id.register_edit_phone, "13930000004");
        // With only the phone filled, the first complaint is the missing password.
        assertToast(register, "请输入密码");
        type(register, R.id.register_edit_pw, "12345");
        type(register, R.id.register_edit_pwsure, "12345");
        assertToast(register, "请输入验证码");
        type(register, R.id.register_edit_verification, "123456");
        // Five characters fall short of the six-character minimum, which is reported only once
        // every field is filled.
        assertToast(register, "请输入6位及以上密码");
    }

    @Test
    public void loginSavesTheAccountAndClearsAnotherAccountsCache() throws Exception {
        String first = "13930000005", second = Host.merchant("13930000006");
        Host.home(first);
        ContentValues member = new ContentValues();
        member.put("account", first);
        member.put("truename", "张三");
        new DatabaseHelper(Host.app()).insert("Memberlist", member);
        CacheUtils.setPreferenceValue(Host.app(), "loginticket", ""); // logged out

        Activity login = login();
        // The field starts with the last saved account, not the one about to be used.
        assertEquals(first, text(login, R.id.login_edit_phone));
        type(login, R.id.login_edit_phone, second);
        type(login, R.id.login_edit_password, "wrong1");
        login.findViewById(R.id.login_btn_login).performClick();
        assertTrue(Host.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        type(login, R.id.login_edit_password, Host.PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(MainAct.class, Host.next(5000).getClass());
        assertEquals(second, pref("account"));
        assertEquals("", pref("password")); // no plain password kept: the ticket logs in next time
        assertFalse(pref("loginticket").isEmpty());
        try (Cursor members = new DatabaseHelper(Host.app()).query("SELECT * FROM Memberlist")) {
            // The member row written for the first account is gone once a different account logs
            // in.
            assertEquals(0, members.getCount());
        }
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        String phone = Host.merchant("13930000007");
        Activity login = login();
        Activity reset = open(login, R.id.login_text_forgetP);
        type(reset, R.id.retrieveps_edit_phone, phone);
        reset.findViewById(R.id.retrieveps_btn_verification).performClick();
        assertTrue(Host.idleUntil(() -> server.smsCode(phone) != null, 5000));
        type(reset, R.id.retrieveps_edit_verification, server.smsCode(phone));
        type(reset, R.id.retrieveps_edit_pw, "654321");
        type(reset, R.id.retrieveps_edit_pwsure, "654321");
        reset.findViewById(R.id.retrieveps_btn_retrievepw).performClick();
        assertTrue(Host.idleUntil(reset::isFinishing, 5000));
        // The reset screen's result is handed to the login screen by hand, as in registration, so
        // the phone field is prefilled.
        shadowOf(login).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertEquals(phone, text(login, R.id.login_edit_phone));

        type(login, R.id.login_edit_password, Host.PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        assertTrue(Host.idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(login, R.id.login_edit_password, "654321");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(MainAct.class, Host.next(5000).getClass());
    }

    @Test
    public void serviceAgreementPage() throws Exception {
        Activity register = open(login(), R.id.login_text_register);
        register.findViewById(R.id.register_text_protocol).performClick();
        Activity agreement = Host.next(5000);
        assertEquals(ServicesprotocolAct.class, agreement.getClass());
        String url = shadowOf((WebView) agreement.findViewById(R.id.service_webview)).getLastLoadedUrl();
        assertEquals("http://qkd.example/Agreement/ServiceAgreement", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("服务协议"));
        }
    }

    /** The login screen, after the splash of a later start. */
    private static Activity login() throws Exception {
        // Clearing the first-start flag skips the guide, so the launcher's next screen is
        // LoginAct.
        CacheUtils.setBoolean(Host.app(), WelcomeAct.KEY_FIRST_START, false);
        Host.launcher();
        Activity login = Host.next(5000);
        assertEquals(LoginAct.class, login.getClass());
        return login;
    }

    /** Clicks a link that starts a screen for a result, and brings that screen up. */
    private static Activity open(Activity caller, int link) throws Exception {
        caller.findViewById(link).performClick();
        // The screen is started for a result from caller. Robolectric may also list a matching
        // intent among the application's plain starts; that copy is consumed so it does not
        // linger. filterEquals compares action, data, type, class and categories, but not extras.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        Intent plain = shadowOf(Host.app()).peekNextStartedActivity();
        if (plain != null && plain.filterEquals(started)) {
            shadowOf(Host.app()).getNextStartedActivity();
        }
        return Host.launch(started);
    }

    private static void assertToast(Activity register, String text) {
        // Clicks the register button and expects the given toast, so each input rule can be probed
        // in turn.
        register.findViewById(R.id.register_btn_rg).performClick();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        return CacheUtils.getStringpreferenceValue(Host.app(), key);
    }
}
