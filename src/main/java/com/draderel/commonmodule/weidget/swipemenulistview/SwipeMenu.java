/*
 * Keeps one swipe menu's items in the order they are added; getMenuItems returns that live list,
 * not a copy.
 */
package com.draderel.commonmodule.weidget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行滑出的菜单，由 SwipeMenuCreator 填充菜单项。
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    /**
     * The context argument is not kept or used.
     */
    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
