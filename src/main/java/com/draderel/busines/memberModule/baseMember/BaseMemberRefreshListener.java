/*
 * Pull-to-refresh listener for BaseMember. Each refresh runs a brief background sleep and then
 * asks the owning screen for a fresh member list. getMemberList's onAfter then ends the refresh
 * indicator.
 */
package com.draderel.busines.memberModule.baseMember;

import android.os.AsyncTask;

import com.draderel.commonmodule.view.PullrefershListview;

class BaseMemberRefreshListener implements PullrefershListview.OnRefreshListener {
    /**
     * Kept so that the refresh can call the screen's getMemberList, which is reachable from this
     * package.
     */
    final BaseMember baseMember;

    BaseMemberRefreshListener(BaseMember member) {
        baseMember = member;
    }

    @Override
    public void onRefresh() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // onPostExecute runs on the UI thread, which the view updates in getMemberList need.
            @Override
            protected void onPostExecute(Void result) {
                //重新获取会员列表
                baseMember.getMemberList();

            }
        }.execute();

    }
}
