/*
 * Entrance effect that scales the view from double to normal size on both axes over mDuration
 * while fading it in over one and a half times that.
 */
package com.draderel.commonmodule.weidget.dateselect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects 
{

	@Override
	protected void setupAnimation(View view) 
	{
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 2,  1.5f, 1).setDuration(
						mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 2,  1.5f, 1).setDuration(
						mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration*3/2)
		);
	}

}
