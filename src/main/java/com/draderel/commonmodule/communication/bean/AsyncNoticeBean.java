/*
 * An immutable holder whose three values are set once in the constructor and only read through
 * getters; it keeps a strong reference to the Context it is given, so that Context stays reachable
 * as long as this object is.
 */
package com.draderel.commonmodule.communication.bean;

import android.content.Context;

/**
 * Whether a request shows the loading dialog, with which message, and for which screen.
 */
public class AsyncNoticeBean {
    private boolean show;
    private String message;
    private Context context;

    public AsyncNoticeBean(boolean show, String message, Context context) {
        this.show = show;
        this.message = message;
        this.context = context;
    }

    public boolean isShow() {
        return show;
    }

    public String getMessage() {
        return message;
    }

    public Context getContext() {
        return context;
    }
}
