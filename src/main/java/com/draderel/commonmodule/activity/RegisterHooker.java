/*
 * Holds the fully qualified names of two activity classes as public static strings, plus
 * registerFunction, which MApplication.onCreate calls at startup with its context.
 */
package com.draderel.commonmodule.activity;

import android.content.Context;

public class RegisterHooker {
    public static String BASEACTIVITY = "com.draderel.commonmodule.activity.BaseActivity";
    public static String WELCOMEACT = "com.draderel.busines.login.WelcomeAct";


    public static void registerFunction(Context context) {
    }
}
