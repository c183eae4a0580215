/*
 * Builds one header page per map in the list, reading the same three keys for each page. The list
 * is held by reference, and getItemPosition reports every page as gone. As a result,
 * notifyDataSetChanged drops all pages and instantiateItem inflates them again from the current
 * maps.
 */
package com.draderel.commonmodule.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dianjia.R;

import java.util.List;
import java.util.Map;

/**
 * Home screen header pages: one per map with the keys "data" (label), "money" and "member".
 */
public class ViewpagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public ViewpagerAdapter(Context context, List<Map<String, Object>> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // String.valueOf shows a missing key as the text null rather than throwing, and number
        // values appear in their default toString form.
        Map<String, Object> map = list.get(position);
        // Passing the container with attachToRoot false gives the page the pager's layout params
        // without attaching it; addView below attaches it exactly once.
        View view = inflater.inflate(R.layout.activity_mainact_viewpager, container, false);
        ((TextView) view.findViewById(R.id.mainact_vierpager_date)).setText(String.valueOf(map.get("data")));
        ((TextView) view.findViewById(R.id.mainact_viewpager_text_money)).setText(String.valueOf(map.get("money")));
        ((TextView) view.findViewById(R.id.mainact_viewpager_text_peopel)).setText(String.valueOf(map.get("member")));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with addView in instantiateItem; a page left attached would block the pager from
        // adding a rebuilt view for the same position.
        container.removeView((View) object);
    }

    /** Every page is rebuilt on notifyDataSetChanged, so new figures show at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
