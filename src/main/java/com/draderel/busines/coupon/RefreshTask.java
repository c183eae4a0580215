/*
 * Sleeps one millisecond on a worker thread, after which AsyncTask calls onPostExecute on the main
 * thread, which reaches the activity through the listener passed to the constructor.
 */
package com.draderel.busines.coupon;

import android.os.AsyncTask;

/**
 * Background pause for the coupon list's pull-to-refresh; onPostExecute reloads the coupons.
 */
class RefreshTask extends AsyncTask<Void, Void, Void> {
    final RefreshListener listener;

    RefreshTask(RefreshListener l) {
        listener = l;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The listener and its activity must both be non-null by now, or this throws
        // NullPointerException on the main thread.
        listener.activity.loadCouponInfo(false);
    }
}
