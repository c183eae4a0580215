/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * A line: width and point size are kept for drawing; circle, highlight and value-label colours are not drawn.
 */
public class LineDataSet extends DataSet {
    private float lineWidth = 1f, circleSize = 4f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        // Kept as given; the real set clamps the width to 0.2–10 before use.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleColor(int color) {
    }

    public void setCircleColorHole(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
