/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * Y axis settings; the plain renderer draws no axes.
 */
public class YAxis {
    public void setTypeface(Typeface t) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setEnabled(boolean enabled) {
    }
}
