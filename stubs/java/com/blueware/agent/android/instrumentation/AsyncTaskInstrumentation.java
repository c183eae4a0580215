/*
 * Stand-in for the OneAPM BlueWare Android agent (com.blueware.agent.android, a proprietary library that no
 * registry serves). A plain stand-in: no monitoring; each call does the plain Android/Gson call it wraps.
 */
package com.blueware.agent.android.instrumentation;

import android.os.AsyncTask;

public class AsyncTaskInstrumentation {
    @SafeVarargs
    public static <P, G, R> AsyncTask<P, G, R> execute(AsyncTask<P, G, R> task, P... params) {
        return task.execute(params);
    }
}
