/*
 * Links the coupon list's pull-to-refresh gesture to a RefreshTask built with this listener, which
 * keeps the CoupontAllTypeAct it was given.
 */
package com.draderel.busines.coupon;

import android.os.AsyncTask;

import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.draderel.commonmodule.view.PullrefershListview;

class RefreshListener implements PullrefershListview.OnRefreshListener {
    final CoupontAllTypeAct activity;

    RefreshListener(CoupontAllTypeAct coupontAllTypeAct) {

        activity = coupontAllTypeAct;

    }

    @Override
    public void onRefresh() {
        RefreshTask task = new RefreshTask(this);
        Void[] params = new Void[0];
        // The task starts with an empty parameter array, through AsyncTaskInstrumentation when it
        // is an AsyncTask and through its own execute otherwise.
        if (!(task instanceof AsyncTask)) {
            task.execute(params);
        } else {
            AsyncTaskInstrumentation.execute(task, params);
        }
    }
}
