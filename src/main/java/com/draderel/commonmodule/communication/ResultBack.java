/*
 * Subclasses supply the result handlers for one request: onSuccess and onFailure must be written,
 * onBefore and onAfter do nothing by default, and onError only prints the stack trace.
 */
package com.draderel.commonmodule.communication;

import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of one request. T is taken from the direct generic superclass of the (anonymous)
 * subclass, so Gson can parse the reply into it.
 */
public abstract class ResultBack<T> {

    public Type mType;

    public ResultBack() {
        Type superclass = getClass().getGenericSuperclass();
        // Only the direct superclass is read, so a subclass of a subclass that names no type
        // argument gets JsonMessage; for example, new ResultBack<List<X>>(){} records the
        // canonical List<X>.
        mType = superclass instanceof ParameterizedType
                ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                : JsonMessage.class;
    }

    public void onBefore(Request request, AsyncNoticeBean notice) {
    }

    public void onAfter() {
    }

    public void onError(Request request, Exception e, AsyncNoticeBean notice) {
        e.printStackTrace();
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(T response);
}
