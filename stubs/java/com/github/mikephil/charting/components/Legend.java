/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.components;

/**
 * Legend settings; the plain renderer draws no legend.
 */
public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART }

    public void setPosition(LegendPosition pos) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }
}
