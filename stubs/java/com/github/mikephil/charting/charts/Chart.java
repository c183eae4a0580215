/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that keeps the data it is given; subclasses draw it.
 */
public abstract class Chart<T> extends View {
    protected T mData;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        // Null is kept; the real chart logs an error and ignores it.
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }
}
