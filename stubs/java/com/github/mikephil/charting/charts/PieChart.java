/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieData;

/**
 * Draws one slice per entry, in proportion to its value, in the data set's colours.
 * Hole, centre text, legend and animation settings are accepted and not drawn.
 */
public class PieChart extends Chart<PieData> {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text is dropped; the real chart draws the description in its lower right corner.
     */
    public void setDescription(String desc) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setCenterTextTypeface(Typeface t) {
    }

    public void setCenterTextSize(float size) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn here, where the real chart shows its no-data text.
        if (mData == null) return;
        PieDataSet set = mData.getDataSet();
        float sum = 0;
        for (Entry e : set.getYVals()) sum += e.getVal();
        if (sum <= 0) return;
        float r = Math.min(getWidth(), getHeight()) / 2f * 0.9f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float start = -90;
        for (int i = 0; i < set.getYVals().size(); i++) {
            float sweep = set.getYVals().get(i).getVal() / sum * 360;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
