/*
 * Runs a subclass-built entry animation: start makes a new AnimatorSet, lets setupAnimation fill
 * it through getAnimatorSet, then starts it.
 */
package com.draderel.commonmodule.weidget.dateselect;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * Entry animation for a dialog view; subclasses fill the AnimatorSet in setupAnimation.
 */
public abstract class BaseEffects {
    /**
     * Default of 700ms, for subclasses to apply to their animators.
     */
    protected long mDuration = 700;
    private AnimatorSet mAnimatorSet;

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        // A fresh set each time, so repeated starts do not pile up animators.
        mAnimatorSet = new AnimatorSet();
        setupAnimation(view);
        mAnimatorSet.start();
    }

    /**
     * null until start has run.
     */
    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }
}
