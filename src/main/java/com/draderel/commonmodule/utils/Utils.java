/*
 * Static helpers with no shared state: unit conversion, package version lookup, external-storage
 * paths, region names from parsed XML, input checks by regular expression, date comparison, hiding
 * the keyboard, and starting the call and SMS screens.
 */
package com.draderel.commonmodule.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.draderel.commonmodule.weidget.dateselect.CityModel;
import com.draderel.commonmodule.weidget.dateselect.DistrictModel;
import com.draderel.commonmodule.weidget.dateselect.ProvinceModel;
import com.draderel.commonmodule.xmlParse.XmlParseBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class Utils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 3 dp at density 1.5 gives 4.5
        // plus 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static PackageInfo packageInfo(Context context) {
        // Flag 0 asks for no extra package details; a missing package makes both version getters
        // return their defaults.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The logged-in merchant's phone number. */
    public static String getAccount(Context context) {
        return CacheUtils.getStringpreferenceValue(context, "account");
    }

    /** External storage path + dir. */
    public static String GetDir(String dir) {
        // dir is appended directly, so it must begin with a slash.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
    }

    public static void createSDCardDir() {
        // mkdirs also creates missing parent folders, and its result is ignored, so an existing
        // directory and a failure look the same.
        new File(GetDir("/dianjia/memberphoto/")).mkdirs();
    }

    /** Names of the province, city and county with the given ids (from the XML assets); "" for unknown ids. */
    public static String getLocation(Context context, String provinceId, String cityId, String countyId) {
        // The XML is parsed again on every call.
        List<ProvinceModel> provinces = new XmlParseBean(context).xmlParseProvince();
        StringBuilder location = new StringBuilder();
        if (provinces == null) {
            return "";
        }
        for (ProvinceModel province : provinces) {
            // Ids are compared as text, so "01" does not match id 1.
            if (!String.valueOf(province.getID()).equals(provinceId)) {
                continue;
            }
            location.append(province.getName());
            // Cities are searched only inside the matched province and districts only inside the
            // matched city, so a valid province id with an unknown city id yields just the
            // province name.
            for (CityModel city : province.getCityList()) {
                if (!String.valueOf(city.getID()).equals(cityId)) {
                    continue;
                }
                location.append(city.getName());
                for (DistrictModel district : city.getDistrictList()) {
                    if (String.valueOf(district.getID()).equals(countyId)) {
                        location.append(district.getName());
                    }
                }
            }
        }
        return location.toString();
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit: 1, a digit from 3 to 9, then nine digits, 11 in
        // all; spaces or a country prefix fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean checkPhone(String phone) {
        return isMobileNO(phone);
    }

    /** Digits only; "" is accepted. */
    public static boolean isNumber(String str) {
        // Java's \d here means only 0 to 9, so digits from other scripts fail.
        return str != null && str.matches("\\d*");
    }

    /** A decimal amount such as "12", "12.5", "0.00". */
    public static boolean isNumeric(String str) {
        // A sign, a comma, or a dot at either end, as in ".5" or "5.", all fail.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }

    /** True when the date end ("y-m-d") is not before start. */
    public static boolean compare_date(String start, String end) {
        // SimpleDateFormat is lenient by default, so a month or day out of range rolls over into a
        // later date instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Equal dates count as in order. parse reads only a leading date, so trailing text is
            // ignored, and an unparsable string makes the result false.
            return !format.parse(end).before(format.parse(start));
        } catch (ParseException e) {
            return false;
        }
    }

    public static void closeSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, so any view in the same window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void callPhone(Context context, String phone) {
        // ACTION_CALL dials at once instead of showing the dialer, and it needs the call
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void messagePhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
