/*
 * Pages each guide view from the given list at its index, adding it to the pager when shown and
 * removing it when dropped.
 */
package com.draderel.commonmodule.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Guide pages: shows the given page views in order.
 */
public class GuideAdapter extends PagerAdapter {
    private List<RelativeLayout> pages;

    public GuideAdapter(List<RelativeLayout> pages, Context context) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, so destroyItem must remove the page before it is shown
        // again; adding a page that is still attached throws IllegalStateException.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
