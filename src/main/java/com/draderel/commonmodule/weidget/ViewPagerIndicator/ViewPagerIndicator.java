/*
 * Lays the titles out as equal-width tabs, sends a tab click to the ViewPager, and follows the
 * pager through a page-change listener. Scrolling updates lineOffset, a fractional tab index, and
 * dispatchDraw paints the line from it; page selection recolours the text. Titles should be set
 * before setViewPager, since highLight only recolours tabs that already exist.
 */
package com.draderel.commonmodule.weidget.ViewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dianjia.R;

import java.util.List;

/**
 * ViewPager 的标签栏：每个标题一个等宽标签，选中的标签变色，下面的指示线随页面滑动。
 */
public class ViewPagerIndicator extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    private final int selectColor, normalColor;
    /**
     * Position of the line's left edge, in tabs; 1.5 means halfway between the second and third
     * tab.
     */
    private float lineOffset;
    private ViewPager mViewPager;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
        selectColor = getResources().getColor(R.color.tabhost_item_select);
        normalColor = getResources().getColor(R.color.main_text_color);
        paint.setColor(getResources().getColor(R.color.tabhost_item_line_select));
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // Copied to a final local so each click listener keeps its own tab index.
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(normalColor);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // Zero width with weight 1 gives every tab the same share.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** 只替换标签的文字，例如 "未核销(2)"。 */
    public void reSettext(List<String> titles) {
        // Stops at the shorter list; listeners and colours are left as they are.
        for (int i = 0; i < titles.size() && i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(titles.get(i));
        }
    }

    public void setViewPager(ViewPager viewPager, int pos) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                lineOffset = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highLight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // lineOffset and the colours are also set directly, so the bar matches pos right away.
        viewPager.setCurrentItem(pos);
        lineOffset = pos;
        highLight(pos);
    }

    private void highLight(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == pos ? selectColor : normalColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line sits over the tabs.
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            // With 3 tabs across 900px and lineOffset 1.5, the line spans 450 to 750 along the
            // bottom lineHeight pixels.
            float tabWidth = (float) getWidth() / getChildCount();
            canvas.drawRect(tabWidth * lineOffset, getHeight() - lineHeight, tabWidth * (lineOffset + 1), getHeight(), paint);
        }
    }
}
