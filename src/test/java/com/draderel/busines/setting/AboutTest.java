/*
 * Drives the About screen reached through the home drawer's third row. It checks the shown
 * version, both answers of the update check, the hotline call, the app-store rating link and the
 * service agreement page. All steps run in order in one test, on one screen, against the stub
 * server that Host supplies. The server's latest version is raised only for the update step and is
 * put back in a finally block.
 */
package com.draderel.busines.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.draderel.Host;
import com.example.dianjia.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About screen from the drawer: version and update check, hotline, rating, agreement. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @After
    public void close() throws Exception {
        // Closes what Host opened for this test, so the next test starts afresh.
        Host.close();
    }

    @Test
    public void aboutScreen() throws Exception {
        StubServer server = Host.server();
        Activity about = SettingJobsTest.drawer(Host.home("13970000007"), 3);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.aboutout_text_version)).getText().toString());

        about.findViewById(R.id.about_checkVersion).performClick();
        // The server's latest version equals the app's, so the check ends in a toast. idleUntil
        // polls for up to 5000 ms because the answer arrives asynchronously.
        assertTrue(Host.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Raising the server's version to 2 turns the same tap into an upgrade offer. The finally
        // block restores 1 and "1.0" even when an assertion inside fails.
        server.setLatestVersion(2, "2.0");
        try {
            about.findViewById(R.id.about_checkVersion).performClick();
            assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null, 5000));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("检测到最新版本，是否升级?", ((TextView) offer.findViewById(R.id.message)).getText().toString());
            offer.findViewById(R.id.positiveButton).performClick();
            assertFalse(offer.isShowing());
            // Accepting the offer must record a download id under "qkd_id" in the "Download"
            // preferences. The -1 default makes a missing entry fail the check.
            assertTrue(about.getSharedPreferences("Download", Context.MODE_PRIVATE).getLong("qkd_id", -1) >= 0);
        } finally {
            server.setLatestVersion(1, "1.0");
        }

        about.findViewById(R.id.about_call).performClick();
        Intent call = shadowOf(Host.app()).getNextStartedActivity();
        // Either a direct call or the dialer is accepted.
        assertTrue(Intent.ACTION_CALL.equals(call.getAction()) || Intent.ACTION_DIAL.equals(call.getAction()));
        assertEquals("tel:400-800-1234", call.getDataString());

        about.findViewById(R.id.about_gopoint).performClick();
        // No package resolves a market intent yet, so the rating tap can only toast.
        assertEquals("当前没有安装应用市场", ShadowToast.getTextOfLatestToast());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.market";
        // With one store activity registered for the view intent, the second tap must start the
        // store page for the app's own package.
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(market, store);
        about.findViewById(R.id.about_gopoint).performClick();
        assertEquals("market://details?id=com.example.dianjia", shadowOf(Host.app()).getNextStartedActivity().getDataString());

        about.findViewById(R.id.about_service).performClick();
        // Host.next waits up to 5000 ms for the agreement screen that the tap starts.
        android.webkit.WebView page = Host.next(5000).findViewById(R.id.service_webview);
        assertEquals("http://qkd.example/Agreement/ServiceAgreement", shadowOf(page).getLastLoadedUrl());
    }
}
