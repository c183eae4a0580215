/*
 * Inflates the layout into a dialog whose window sits at the bottom, spans the width and closes on
 * a touch outside; getView hands callers the inflated root so they can find and wire its child
 * views.
 */
package com.draderel.commonmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-width sheet at the bottom of the screen showing the given layout.
 */
public class PopDialoge extends Dialog {

    private View view;

    public PopDialoge(Context context, int layoutRes, int themeRes) {
        super(context, themeRes);
        // With a null parent the root's own layout_width and layout_height are dropped, and the
        // width comes from setLayout below.
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    public View getView() {
        return view;
    }
}
