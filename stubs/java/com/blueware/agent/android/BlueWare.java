/*
 * Stand-in for the OneAPM BlueWare Android agent (com.blueware.agent.android, a proprietary library that no
 * registry serves). A plain stand-in: no monitoring; each call does the plain Android/Gson call it wraps.
 */
package com.blueware.agent.android;

import android.content.Context;

/**
 * Agent entry point; start does nothing.
 */
public class BlueWare {
    private BlueWare() {
    }

    public static BlueWare withApplicationToken(String token) {
        return new BlueWare();
    }

    public void start(Context context) {
    }
}
