/*
 * Stand-in for the OneAPM BlueWare Android agent (com.blueware.agent.android, a proprietary library that no
 * registry serves). A plain stand-in: no monitoring; each call does the plain Android/Gson call it wraps.
 */
package com.blueware.agent.android.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryInstrumentation {
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(pathName, opts);
    }
}
