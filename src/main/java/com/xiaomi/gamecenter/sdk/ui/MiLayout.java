package com.xiaomi.gamecenter.sdk.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/**
 * A full-screen SDK layout shown by MiActivity: a background, a header and the content the
 * subclass makes, built through the hooks below. It reads the DataAction its starter gave and
 * reports its result back through ActionTransfer. Not a View itself (its onActivityResult hook
 * would clash with View's), it builds its views into a RelativeLayout.
 */
public abstract class MiLayout {
    protected Activity activity;
    protected MiAppInfo entryData;
    protected View backgroundView;
    protected View headerView;
    private Intent intent;
    private ActionTransfer.DataAction dataAction;
    private RelativeLayout root;

    public MiLayout(Context context, Intent intent) {
        this.activity = (Activity) context;
        this.intent = intent;
        dataAction = ActionTransfer.getDataAction(intent);
        entryData = MiCommplatform.getInstance().getMiAppInfo();
        backgroundView = new View(context);
        headerView = new View(context);
        root = new RelativeLayout(context);
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Builds the views; MiActivity calls it once the layout is made and shows what it returns.
     */
    final View show() {
        root.addView(backgroundView, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        RelativeLayout.LayoutParams rootParams = createRootLayoutParams();
        root.addView(headerView, new RelativeLayout.LayoutParams(MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        initHeader();
        root.addView(createContentView(), rootParams);
        hideContent();
        onShow();
        return root;
    }

    public ActionTransfer.DataAction getDataAction() {
        return dataAction;
    }

    public void setActionResult(ActionTransfer.ActionResult result, int code) {
        setActionResult(result, code, null);
    }

    public void setActionResult(ActionTransfer.ActionResult result, int code, Bundle bundle) {
        ActionTransfer.setResult(intent, result, code, bundle);
    }

    /**
     * Closes the MiActivity showing the layout; callable from any thread.
     */
    public static void closeActivity(Context context) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    public static void closeLayout(Context context) {
        closeActivity(context);
    }

    protected int dpToPx(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected abstract View createContentView();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    protected RelativeLayout.LayoutParams createRootLayoutParams() {
        return new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
    }

    protected void initHeader() {
    }

    /** After the views are built, for a layout that shows only part of them. */
    protected void hideContent() {
    }

    protected void onShow() {
    }

    protected void onStart() {
    }

    public void onRefresh() {
    }

    public void onPause() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The result of the Privonor payment form (request code 9875). */
    protected void onPaymentResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onDestroy() {
    }

    protected void release() {
    }
}
