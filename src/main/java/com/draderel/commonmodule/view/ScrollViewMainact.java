/*
 * A scroll view that takes a touch gesture from its children only while that gesture is mostly
 * vertical.
 */
package com.draderel.commonmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewMainact extends
		ScrollView {

	public ScrollViewMainact(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	private boolean canScroll = true;
	View.OnTouchListener mGestureListener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Lifting the finger starts the next gesture with canScroll true again.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// The detector sees an event only when the plain scroll view would intercept it.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Once a move is more horizontal than vertical, e.g. dx 12 and dy 5, canScroll stays
			// false until the gesture ends.
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

}
