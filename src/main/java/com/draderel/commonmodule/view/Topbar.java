/*
 * Inflates the bar's layout into itself and forwards clicks on the left and right children to one
 * listener. The listener is checked at click time, so it may be set or changed after construction.
 * The right button's visibility depends on its text and on whether an image was ever set, which is
 * kept in rightHasImage.
 */
package com.draderel.commonmodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;

/**
 * Title bar: back button on the left, title in the centre, an optional text or image button on
 * the right. Clicks go to the listener set with setTopbarClickListen (none: nothing happens).
 */
public class Topbar extends RelativeLayout {

    private View leftButton;
    private TextView titleText;
    private TextView rightButton;
    /**
     * Set once by setbarBackgroup and never cleared, so from then on empty text no longer hides
     * the right button.
     */
    private boolean rightHasImage;
    private topbarClickListen listen;

    public interface topbarClickListen {
        void onleftClick();

        void onrightClick();
    }

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.weidget_topbar, this, true);
        // Children are taken by position (0 back, 1 title, 2 right button); positions 1 and 2 must
        // be TextViews or the casts fail.
        leftButton = getChildAt(0);
        titleText = (TextView) getChildAt(1);
        rightButton = (TextView) getChildAt(2);
        leftButton.setOnClickListener(v -> {
            if (listen != null) {
                listen.onleftClick();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (listen != null) {
                listen.onrightClick();
            }
        });
    }

    public void setTopbarClickListen(topbarClickListen listen) {
        this.listen = listen;
    }

    /** rightText "" leaves the right button without text (hidden unless it has an image). */
    public void setTitle(String title, String rightText) {
        titleText.setText(title);
        rightButton.setText(rightText);
        // INVISIBLE keeps the button's space in the layout.
        rightButton.setVisibility(TextUtils.isEmpty(rightText) && !rightHasImage ? INVISIBLE : VISIBLE);
    }

    /** An image for the right button. */
    public void setbarBackgroup(int resid) {
        rightHasImage = true;
        rightButton.setBackgroundResource(resid);
        rightButton.setVisibility(VISIBLE);
    }

    /**
     * Overrides the text and image rule of setTitle until setTitle is called again.
     */
    public void setvisibility(boolean leftVisible, boolean rightVisible) {
        leftButton.setVisibility(leftVisible ? VISIBLE : INVISIBLE);
        rightButton.setVisibility(rightVisible ? VISIBLE : INVISIBLE);
    }

    public void setLeftvisibility(boolean visible) {
        leftButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
