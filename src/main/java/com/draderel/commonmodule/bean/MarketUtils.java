/*
 * Finds market apps by asking the package manager which activities handle a market details link,
 * and opens one app's page through the application instance.
 */
package com.draderel.commonmodule.bean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.draderel.commonmodule.activity.MApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * App market helpers: the installed markets, and the app's detail page in one of them.
 */
public class MarketUtils {

    private static Intent marketIntent(String appPkg) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
    }

    public static List<String> queryInstalledMarketPkgs(Context context) {
        List<String> pkgs = new ArrayList<String>();
        // An empty id still matches every handler of the market details scheme, so the result
        // lists market packages; it is empty when none are installed.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(marketIntent(""), 0)) {
            pkgs.add(info.activityInfo.packageName);
        }
        return pkgs;
    }

    /** marketPkg "" lets the system choose the market. */
    public static void launchAppDetail(String appPkg, String marketPkg) {
        Intent intent = marketIntent(appPkg);
        // Null or empty leaves the Intent implicit, so Android picks or asks for a market; with no
        // market installed, startActivity throws ActivityNotFoundException.
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // The activity is started from the MApplication instance, not an Activity, and Android
        // requires NEW_TASK when a non-Activity context starts an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MApplication.getInstance().startActivity(intent);
    }
}
