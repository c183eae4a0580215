/*
 * Wraps one private SharedPreferences file, and every method goes through sp. All writes use
 * commit, which writes to disk synchronously on the calling thread and returns a result that these
 * methods ignore.
 */
package com.draderel.commonmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.draderel.commonmodule.activity.MApplication;

import java.util.Map;

/**
 * The app's preferences, all in one file.
 */
public class CacheUtils {

    private static final String NAME = "dianjia";

    /**
     * Uses the application when it exists: some screens read preferences from field initializers,
     * before their own context is attached.
     */
    private static SharedPreferences sp(Context context) {
        Context app = MApplication.getInstance();
        // The name and mode are fixed, so both contexts open the same file.
        return (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "" when the key is absent. */
    public static String getStringpreferenceValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setPreferenceValue(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void setPreferenceValue(Context context, Map<String, String> values) {
        // One editor and one commit save all entries together, instead of one disk write per key.
        SharedPreferences.Editor editor = sp(context).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void removeAll(Context context) {
        // Clears every key in the file, including keys written without this class.
        sp(context).edit().clear().commit();
    }
}
