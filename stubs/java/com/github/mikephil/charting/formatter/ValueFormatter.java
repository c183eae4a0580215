/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.formatter;

/**
 * Turns a value into its label text.
 */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
