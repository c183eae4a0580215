/*
 * Builds one TextView row per label inside a vertical LinearLayout, with offset blank rows at each
 * end so the first and last real labels can reach the centre row. The view is measured to exactly
 * 2*offset+1 rows, and scroll changes recolour the row nearest the centre. After a touch ends,
 * scrollerTask waits for scrolling to stop, snaps to a row and reports it through select.
 */
package com.draderel.commonmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列滚轮选择器。上下各补 offset 个空行，回调的下标包含这个偏移：offset 为 1 时第一项的下标是 1。
 */
public class WheelView extends ScrollView {

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private final LinearLayout views;
    private final List<String> items = new ArrayList<String>();
    /**
     * 40dp per row, e.g. 120px at density 3, which makes the wheel 360px tall with offset 1.
     */
    private final int itemHeight;
    /**
     * Must be set before setItems, which pads items with it; indexes and the measured height both
     * use the current value.
     */
    private int offset = 1;
    private int selectedIndex = 1;
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    /** 手指抬起后每 50ms 检查一次，滚动停下后对齐到最近的一行并回调。 */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            // Still moving, e.g. a fling after the finger lifted, so sample again in 50ms.
            if (initialY != getScrollY()) {
                initialY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            int remainder = initialY % itemHeight;
            int index = initialY / itemHeight + offset;
            // Rounds to the nearer row: scrollY 190 with 120px rows and offset 1 gives index 2,
            // remainder 70 > 60 bumps it to 3, and the wheel snaps to 240.
            if (remainder > itemHeight / 2) {
                index++;
            }
            smoothScrollTo(0, (index - offset) * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        scrollTo(0, 0);
        refreshItems(offset);
        // The first item counts as chosen once the wheel is shown, so OK works without scrolling.
        post(new Runnable() {
            @Override
            public void run() {
                select(offset + getScrollY() / itemHeight);
            }
        });
    }

    private void select(int index) {
        selectedIndex = index;
        refreshItems(index);
        // Blank padding rows are highlighted but never reported.
        if (onWheelViewListener != null && index >= offset && index < items.size() - offset) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshItems(int center) {
        // center is an index into items, padding included.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == center ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Highlights the row nearest the centre while scrolling: t is the top row's pixel offset,
        // half a row is added to round, and offset accounts for the padding.
        refreshItems((t + itemHeight / 2) / itemHeight + offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only a lifted finger starts snapping.
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
