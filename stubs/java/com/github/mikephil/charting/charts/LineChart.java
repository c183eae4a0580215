/*
 * Stand-in for MPAndroidChart 2.1.x (com.github.PhilJay:MPAndroidChart, served by JitPack only, not by any
 * registry this build uses). A plain stand-in: only the members the app calls, drawn plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws each data set as lines between its points (x by index, y scaled from 0 to the largest value).
 * Axes, grid and animation settings are accepted and not drawn.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn here, where the real chart shows its no-data text.
        if (mData == null) return;
        float max = 0;
        for (LineDataSet set : mData.getDataSets())
            for (Entry e : set.getYVals()) max = Math.max(max, e.getVal());
        float d = getResources().getDisplayMetrics().density, pad = 10 * d;
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        float step = w / Math.max(1, mData.getXVals().size() - 1);
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> vals = set.getYVals();
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth() * d);
            float px = 0, py = 0;
            for (int i = 0; i < vals.size(); i++) {
                Entry e = vals.get(i);
                float x = pad + e.getXIndex() * step, y = pad + h - (max == 0 ? 0 : e.getVal() / max * h);
                if (i > 0) canvas.drawLine(px, py, x, y, paint);
                canvas.drawCircle(x, y, set.getCircleSize() * d, paint);
                px = x;
                py = y;
            }
        }
    }
}
