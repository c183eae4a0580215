/*
 * Callbacks a WheelView sends when scrolling on it starts and when it finishes.
 */
package com.draderel.commonmodule.weidget.dateselect;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
