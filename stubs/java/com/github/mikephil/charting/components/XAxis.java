/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * X axis settings; the plain renderer draws no axes.
 */
public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition pos) {
    }

    public void setTypeface(Typeface t) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }
}
