/*
 * Stand-in for the OneAPM BlueWare Android agent (com.blueware.agent.android, a proprietary library that no
 * registry serves). A plain stand-in: no monitoring; each call does the plain Android/Gson call it wraps.
 */
package com.blueware.agent.android.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonInstrumentation {
    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
