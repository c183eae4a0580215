/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * X labels and the line data sets.
 */
public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
