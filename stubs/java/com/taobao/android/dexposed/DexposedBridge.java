/*
 * Stand-in for Dexposed (com.taobao.android:dexposed, a method-hook library that no registry this build uses
 * serves). A plain stand-in: this host runs no hooks.
 */
package com.taobao.android.dexposed;

import android.content.Context;

public class DexposedBridge {
    /** Always false: hooking is not available here. */
    public static boolean canDexposed(Context context) {
        return false;
    }
}
