/*
 * Draws a custom scroll wheel. The adapter gives the item count, the item texts and a width hint.
 * currentItem is the only selection state, and rows are drawn around it, shifted by the drag
 * offset. Touch moves add to that offset, which turns into whole item steps once it passes half an
 * item. Each step goes through setCurrentItem, so the changing listeners hear every item passed on
 * the way. Lifting the finger snaps the offset back to zero.
 */
package com.draderel.commonmodule.weidget.dateselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that draws the items of a WheelAdapter around the current one. Dragging moves
 * the current item one step per item height; the selected item sits between two lines in the
 * middle.
 */
public class WheelView extends View {
    /**
     * The measured height fits these rows; onDraw draws one more row on each side, so rows sliding
     * in during a drag are already visible.
     */
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private int currentItem;
    private int itemHeight;
    private float textSize;
    private float scrollOffset; // drag distance not yet turned into item steps
    private float lastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = 16 * density;
        // Sizes scale with density: at density 2 an item is 80 px high and the wheel asks for 400
        // px of height.
        itemHeight = (int) (40 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(density);
    }

    /** Shows the adapter's items from the first one; no change is reported. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept inside the items) and reports the change to the changing listeners. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With 3 items, an index of 7 becomes 2 and -1 becomes 0. With no items the call returns
        // before anything changes.
        index = Math.max(0, Math.min(index, count - 1));
        if (count == 0 || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the text size times the adapter's maximum length, or 5 without an adapter,
        // plus padding; resolveSize lets an exact or tighter parent spec win.
        int width = (int) (textSize * (adapter == null ? 5 : adapter.getMaximumLength())) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // half is 3 for five visible rows, so rows -3 to 3 are tried and any past either end of
        // the list are skipped.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            String text = index < 0 || index >= count ? null : adapter.getItem(index);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
            // Shrinks text that would not fit the wheel's width.
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            if (textWidth > getWidth()) {
                // The size shrinks by the ratio of the widths, so 250 px of text in a 200 px wheel
                // is drawn at 0.8 of the normal size.
                paint.setTextSize(textSize * getWidth() / textWidth);
            }
            // Subtracting half of ascent plus descent puts the middle of the glyphs, not the
            // baseline, on the row's centre.
            float y = cy + i * itemHeight + scrollOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the middle.
                while (scrollOffset > itemHeight / 2f && currentItem > 0) {
                    // With 80 px items, a 100 px drag downward passes 40, steps back one item and
                    // leaves 20 px of offset.
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At either end no further step is possible, so the offset is capped at half an
                // item and the wheel cannot be pulled past its first or last row.
                scrollOffset = Math.max(-itemHeight / 2f, Math.min(scrollOffset, itemHeight / 2f));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }
}
