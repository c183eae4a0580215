/*
 * Single-method callback: implementers receive a SwipeMenu instance through create.
 */
package com.draderel.commonmodule.weidget.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
