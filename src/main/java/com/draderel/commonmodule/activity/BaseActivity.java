/*
 * Base for screens that share one frame. onCreate sets a common layout holding the top bar and
 * inflates the subclass layout into its content area. It registers the activity with MApplication
 * and then runs the subclass hooks. Each activity lazily owns one loading dialog and one
 * DatabaseHelper. Both are released in onDestroy along with the MApplication registration.
 * Navigation helpers build Intents and place any Bundle under the key intent_bundle.
 */
package com.draderel.commonmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draderel.commonmodule.database.DatabaseHelper;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.LoadingDialog;
import com.example.dianjia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Every screen: the top bar above the subclass's layout, then addTopbar, findViews, initGetData,
 * init and widgetListener, in this order.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set to this activity in onCreate and null before that, so field initializers must not use
     * it.
     */
    protected Context context;
    protected Topbar topbar;
    protected LinearLayout baseActLine;
    /** Simple name of the calling screen (bundle key "Tag"); null when not given. */
    protected String fromActivity;
    /**
     * Taken once per activity from the ImageLoader singleton; Universal Image Loader must already
     * be configured before any display call on it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Created on the first showDialoge and reused afterwards, so each screen has at most one
     * loading dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created lazily by getDB and closed in onDestroy, so a screen that never calls getDB opens no
     * database.
     */
    private DatabaseHelper databaseHelper;

    protected abstract int getContentViewId();

    protected abstract void findViews();

    protected abstract void widgetListener();

    protected abstract void initGetData();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_layout);
        // attachToRoot true adds the subclass layout directly under basic_contentView, so
        // findViews can find its widgets through this activity's findViewById.
        getLayoutInflater().inflate(getContentViewId(), (ViewGroup) findViewById(R.id.basic_contentView), true);
        topbar = (Topbar) findViewById(R.id.basic_topbar);
        baseActLine = (LinearLayout) findViewById(R.id.baseact_line);
        context = this;
        // Registration lets exitHome in backMainAct close this screen along with the others;
        // onDestroy undoes it.
        MApplication.getInstance().addInstance(this);
        addTopbar();
        // findViews must run before init and widgetListener, because those hooks use the widgets
        // it looks up; reordering them causes NullPointerException.
        findViews();
        initGetData();
        init();
        widgetListener();
    }

    /** Shows the top bar; screens without one override this and hide baseActLine. */
    public void addTopbar() {
        baseActLine.setVisibility(View.VISIBLE);
    }

    public void ShowToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * When the dialog is already showing, only its message changes, so repeated calls never stack
     * dialogs.
     */
    public void showDialoge(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMsg(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so it may be called
     * freely, as onDestroy does.
     */
    public void dissMissDialoge() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns the same helper for the activity's whole life; callers must not close it themselves,
     * because onDestroy closes it.
     */
    public DatabaseHelper getDB() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(this);
        }
        return databaseHelper;
    }

    public void switchToActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public void switchToActivity(Context context, Class<?> cls, Bundle bundle) {
        // The receiving screen must read the extras with getBundleExtra("intent_bundle"); a Bundle
        // under any other key is not found.
        context.startActivity(new Intent(context, cls).putExtra("intent_bundle", bundle));
    }

    public void switchToActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        // The context argument only builds the Intent; startActivityForResult runs on this
        // activity, so onActivityResult arrives here.
        startActivityForResult(new Intent(context, cls).putExtra("intent_bundle", bundle), requestCode);
    }

    public void switchToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** Closes every open screen, then starts cls. */
    protected void backMainAct(Context context, Class<?> cls) {
        // exitHome runs before the new screen starts, so cls is the only screen this call leaves
        // open.
        MApplication.getInstance().exitHome();
        context.startActivity(new Intent(context, cls));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window is torn down, so no dialog outlives its
        // activity.
        dissMissDialoge();
        MApplication.getInstance().removeInstance(this);
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        super.onDestroy();
    }
}
