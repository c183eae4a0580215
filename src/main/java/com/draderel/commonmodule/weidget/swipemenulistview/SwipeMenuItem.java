/*
 * Holds the display settings of one swipe-menu entry; the getters and setters only store and
 * return values and do no checks.
 */
package com.draderel.commonmodule.weidget.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单中的一项：背景、宽度（像素）和标题（字号单位 sp）。
 */
public class SwipeMenuItem {
    /**
     * Stays null until setBackground is called.
     */
    private Drawable background;
    /**
     * Starts at 0 until setWidth is called, and any int is accepted, negative ones included.
     */
    private int width;
    private String title;
    /**
     * The title defaults to size 16 and white text until their setters run.
     */
    private int titleSize = 16;
    private int titleColor = Color.WHITE;

    /**
     * The context argument is not kept or used.
     */
    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
