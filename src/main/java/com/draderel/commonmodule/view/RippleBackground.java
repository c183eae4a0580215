/*
 * Builds a fixed number of centred circle views in the constructor, plus one looping AnimatorSet
 * that scales each circle from 1 to scale while fading it out. The circles share one Paint and
 * start staggered evenly over one duration, so a ring is always forming. They stay invisible until
 * startRippleAnimation shows them and starts the set.
 */
package com.draderel.commonmodule.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.dianjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹背景：若干同心圆依次放大并淡出，圆画在布局里其他子控件的下面。
 */
public class RippleBackground extends RelativeLayout {
    /**
     * Shared by every ripple's onDraw; it fills or strokes depending on rb_type.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AnimatorSet animatorSet = new AnimatorSet();
    private final List<View> rippleViews = new ArrayList<View>();
    private float strokeWidth;
    private boolean animationRunning;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        int color = a.getColor(R.styleable.RippleBackground_rb_color, getResources().getColor(R.color.rippelColor));
        strokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth,
                getResources().getDimension(R.dimen.rippleStrokeWidth));
        float radius = a.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
        int duration = a.getInt(R.styleable.RippleBackground_rb_duration, 3000);
        // At least one ripple, which also keeps the delay division below off zero.
        int amount = Math.max(1, a.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6));
        float scale = a.getFloat(R.styleable.RippleBackground_rb_scale, 6.0f);
        boolean stroke = a.getInt(R.styleable.RippleBackground_rb_type, 0) == 1;
        a.recycle();

        paint.setColor(color);
        paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(stroke ? strokeWidth : 0);
        // Square side holding the radius plus the stroke, e.g. radius 20 and stroke 2 give 44;
        // onDraw insets by strokeWidth so a stroke stays inside.
        int size = (int) (2 * (radius + strokeWidth));
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < amount; i++) {
            View ripple = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    float r = Math.min(getWidth(), getHeight()) / 2f;
                    canvas.drawCircle(r, r, r - strokeWidth, paint);
                }
            };
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Added in the constructor, before any children from XML, so the ripples are drawn
            // first and lie underneath.
            addView(ripple, params);
            rippleViews.add(ripple);
            // i is widened to long before multiplying; with 3000ms and 6 ripples the delays are 0,
            // 500, … 2500ms.
            long delay = (long) i * duration / amount;
            animators.add(animator(ripple, "scaleX", 1f, scale, duration, delay));
            animators.add(animator(ripple, "scaleY", 1f, scale, duration, delay));
            animators.add(animator(ripple, "alpha", 1f, 0f, duration, delay));
        }
        animatorSet.playTogether(animators);
    }

    private ObjectAnimator animator(View target, String property, float from, float to, int duration, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
        // Each animator repeats on its own, so the start delay only offsets the first cycle and
        // the stagger persists.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        return animator;
    }

    public void startRippleAnimation() {
        // The flag is never cleared, so later calls do nothing.
        if (!animationRunning) {
            for (View ripple : rippleViews) {
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }
}
