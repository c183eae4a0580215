/*
 * Base for fragments. onCreate caches the host activity and builds one LoadingDialog, onCreateView
 * delegates to initView, and onActivityCreated calls initData, so initData can use both the view
 * and the activity. The dialog is shared by showDialoge and dissMissDialoge and is closed on
 * destroy, and the switchToActivity methods start other screens, nesting any Bundle under the
 * intent_bundle extra.
 */
package com.draderel.commonmodule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draderel.commonmodule.weidget.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Every fragment: initView builds the view, initData runs once it is attached to the activity.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected LoadingDialog lDialog;

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate follows attach, so getActivity is set by now and the dialog is built on this
        // activity.
        mActivity = getActivity();
        lDialog = new LoadingDialog(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void showDialoge(String msg) {
        // The message is updated even when the dialog is already open, so repeated calls just
        // change its text.
        lDialog.setMsg(msg);
        if (!lDialog.isShowing()) {
            lDialog.show();
        }
    }

    public void dissMissDialoge() {
        if (lDialog != null && lDialog.isShowing()) {
            lDialog.dismiss();
        }
    }

    public void switchToActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    public void switchToActivity(Class<?> cls, Bundle bundle) {
        // The bundle is stored as one extra under intent_bundle, nested inside the intent's extras
        // rather than merged into them.
        startActivity(new Intent(mActivity, cls).putExtra("intent_bundle", bundle));
    }

    public void switchToActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(mActivity, cls).putExtra("intent_bundle", bundle), requestCode);
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a visible dialog from outliving the fragment.
        dissMissDialoge();
        super.onDestroy();
    }
}
