/*
 * A Dialog that shows a loading layout with a message line, using a fixed style and not closing on
 * outside touches.
 */
package com.draderel.commonmodule.weidget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.example.dianjia.R;

public class LoadingDialog extends Dialog {

    /**
     * Assigned only in the one-argument constructor, after the layout is inflated.
     */
    private TextView tv;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        setContentView(R.layout.loading_dialog);
        tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
        setCanceledOnTouchOutside(false);
    }

    public void setMsg(String msg) {
        tv.setText(msg);
    }

    /**
     * Uses the caller's theme and sets no content view, so tv is not assigned here.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
