/*
 * A transparent login screen with no header that picks a login path, runs it on worker threads and
 * ends the screen by setting the action result. The constructor reads the incoming "flag". An odd
 * flag starts the login flow at once. Otherwise, when the network is up and the app's stored
 * account type is visitor, Mi, Google or Facebook, it starts an AccountCheckThread instead. Login
 * callbacks dismiss the progress dialog and forward their data as messages to LoginHandler. The
 * static helpers give those helper classes access to private methods and let them set results.
 * requestResultCode and requestDataAction start a sub-action and block the calling thread until
 * its callback releases a lock.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfer;
import com.xiaomi.gamecenter.sdk.ui.MiAlertDialog;
import com.xiaomi.gamecenter.sdk.ui.MiClassKey;
import com.xiaomi.gamecenter.sdk.ui.MiLayout;
import com.xiaomi.gamecenter.sdk.ui.MiProgressDialog;
import com.xiaomi.gamecenter.sdk.ui.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.NetworkUtils;
import com.xiaomi.gamecenter.sdk.utils.PackageInfoHelper;

public class ViewOverseasLoginLayout extends MiLayout implements OnLoginProcessListener{

    public ViewOverseasLoginLayout(Context context, Intent intent) {
        super(context, intent);
        ActionTransfer.DataAction dataAction = getDataAction();
        // With no incoming action there is nothing to answer, so the screen records ACTION_OK with
        // code -102 and closes.
        if (dataAction == null) {
            setActionResult(ActionTransfer.ActionResult.ACTION_OK, -102);
            closeActivity(getContext());
            return;
        }
        Bundle bundle = dataAction.extras;
        int flag = 0;
        if (bundle != null) {
            // Missing extras or a missing key both leave flag at 0.
            flag = bundle.getInt("flag", 0);
        }
        // The app entry must be initialized before getAccountType reads its new app id below.
        appEntry = new MiAppEntry(entryData);
        PackageInfoHelper.getInstance().initAppEntry(appEntry);
        // A positive odd flag skips the account check. For example, flag 3 gives 3 % 2 == 1 and
        // starts the flow directly, while flag 2 takes the check path. A negative odd flag such as
        // -3 gives -1 in Java, so it also takes the check path.
        if (1 == (flag % 2)) {
            startLoginFlow(flag);
            return;
        }
        boolean startLogin = false;
        // Without a network the check is skipped, and startLoginFlow then shows the no-network tip
        // and closes.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            AccountType accountType = PackageInfoHelper.getAccountType(appEntry.getNewAppId());
            boolean checkVisitorIsBinding = false;
            boolean checkMiAccountIsValid = false;
            boolean checkGoogleAccountIsValid = false;
            boolean checkFacebookAccountIsValid = false;
            if (AccountType.AccountType_VISITOR == accountType) {
                checkVisitorIsBinding = true;
            } else if (AccountType.AccountType_MI == accountType) {
                checkMiAccountIsValid = true;
            } else if (AccountType.AccountType_GG == accountType) {
                checkGoogleAccountIsValid = true;
            } else if (AccountType.AccountType_FB == accountType) {
                checkFacebookAccountIsValid = true;
            }
            // Any other account type, including null, matches none of the four branches and falls
            // through to the plain login flow.
            if(checkVisitorIsBinding ||checkMiAccountIsValid ||
                    checkGoogleAccountIsValid || checkFacebookAccountIsValid ) {
                // startLogin set to true means the check thread owns the next step, so the login
                // flow is not also started here.
                new AccountCheckThread(this).start();
                startLogin = true;
            }
        }
        if (!startLogin) {
            startLoginFlow(flag);
        }
    }

    /**
     * Instance field initializers run right after super(), so handler already exists when the
     * constructor body starts threads or posts to it.
     */
    Handler handler = new LoginHandler(this);

    MiAppEntry appEntry;

    private ProgressDialog progressDialog;
    /**
     * Uses the application context from MiCommplatform, so it can be called without a layout
     * instance.
     */
    public static void showToast(String info) {
        Toast.makeText(MiCommplatform.getInstance().getApplicationContext(),
                info, Toast.LENGTH_SHORT).show();
    }
    private ServiceConnection serviceConnection = null;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so this layout consumes none of them.
        return false;
    }

    @Override
    protected final RelativeLayout.LayoutParams createRootLayoutParams() {
        // Semi-transparent black backdrop behind a full-screen, centered root.
        backgroundView.setBackgroundColor(0x50000000);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    @Override
    protected final void initHeader() {
        headerView.setVisibility(View.GONE);
    }

    @Override
    protected final View createContentView() {
        LinearLayout cView = new LinearLayout(getContext());
        // The content is empty and transparent; the user only sees dialogs and toasts from this
        // screen.
        cView.setBackgroundColor(Color.TRANSPARENT);
        return cView;
    }

    @Override
    protected final void onShow() {
    	
    }

    @Override
    protected final void onDestroy() {
        // onDestroy removes pending handler work and then nulls the handler. Every later send
        // checks for null, so messages sent after destroy are dropped.
        dismissProgressDialog();
        if(null != serviceConnection){
            activity.unbindService(serviceConnection);
        }
        if(null!=handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public final void onRefresh() {
    	
    }



    /**
     * Every path either starts a LoginThread or sets result -102 and closes the activity.
     */
    final void startLoginFlow(int flag) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            if (handler != null) handler.post(new NoNetworkTipRunnable(this));
            setActionResult(ActionTransfer.ActionResult.ACTION_OK, -102);
            closeActivity(activity);
            return;
        }
        new LoginThread(this, flag).start();
    }

    // blocks until the callback releases the lock
    private int requestResultCode(Activity mActivity) {
        // A fresh zero-length array serves as the monitor, so each call waits on its own lock.
        byte lock[] = new byte[0];
        ActionTransfer.DataAction da = new ActionTransfer.DataAction();
        ActionTransfer.startAction(mActivity,
                MiClassKey.RESULT_ACTION,
                da,
                new ActionCallback(this, da, lock),
                true);
        synchronized (lock) {
            try {
                // If the wait is interrupted, the exception is swallowed and the method returns
                // whatever resultCode holds at that moment.
                lock.wait();
            } catch (Exception e) {
            }
        }
        // da is the same object handed to ActionCallback, so the result is read from it after the
        // lock is released.
        return da.resultCode;
    }

    /**
     * Package-level static bridge that lets helper classes call the private method.
     */
    static int callRequestResultCode(ViewOverseasLoginLayout layout, Activity mActivity) {
        return layout.requestResultCode(mActivity);
    }

    // blocks until the callback releases the lock
    private ActionTransfer.DataAction requestDataAction(Activity mActivity, int flag) {
        byte lock[] = new byte[0];
        ActionTransfer.DataAction da = new ActionTransfer.DataAction();
        // The caller's flag is passed on to the sub-action in its extras.
        da.extras.putInt("flag", flag);
        ActionTransfer.startAction(mActivity,
                MiClassKey.FLAG_ACTION,
                da, new ActionDataCallback(this, da, lock), true);
        synchronized (lock) {
            try {
                lock.wait();
            } catch (Exception e) {
            }
        }
        return da;
    }

    static ActionTransfer.DataAction callRequestDataAction(ViewOverseasLoginLayout layout, Activity mActivity, int flag) {
        return layout.requestDataAction(mActivity, flag);
    }

    static void restartLoginFlow(ViewOverseasLoginLayout layout, int flag) {
        // Restarts with flag 0 whatever flag is passed in.
        layout.startLoginFlow(0);
    }

    /**
     * A non-empty session stores the MiAccountInfo and account type in the action extras, sets
     * ACTION_OK with 0 and closes. A null or empty session sends -102 to the handler instead.
     */
    static void finishWithAccount(ViewOverseasLoginLayout layout, long uid, String session, int accountType) {
        if (!TextUtils.isEmpty(session)) {
            MiAccountInfo accountInfo = new MiAccountInfo(uid, session, null);
            layout.getDataAction().extras.putParcelable("account", accountInfo);
            layout.getDataAction().extras.putInt("accountType", accountType);
            layout.setActionResult(ActionTransfer.ActionResult.ACTION_OK, 0);
            closeActivity(layout.getContext());
            return;
        }
        layout.sendHandlerMessage(-102);
    }

    static void finishWithCancel(ViewOverseasLoginLayout layout, ActionTransfer.ActionResult result, int code) {
        // Always records -12, ignores code, and leaves the activity open.
        layout.setActionResult(result, -12);
    }

    /**
     * Shows a dialog that cannot be cancelled, with a hard-coded positive label. The log line and
     * the click listener always use -1, whatever code is passed.
     */
    static void showTipDialog(ViewOverseasLoginLayout layout, String message, int code) {
        Log.e("MIO-showTipDialog", " msg:" + message + " code:-1");
        AlertDialog.Builder builder = MiAlertDialog.createBuilder(layout.getContext());
        builder.setTitle(LanguageFactory.getString(layout.getContext(), 1000012));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("\u786e\u5b9a", new TipDialogClickListener(layout, -1));
        builder.show();
    }

    static void finishWithError(ViewOverseasLoginLayout layout, ActionTransfer.ActionResult result, int code) {
        // This helper and the two below all record -102 with the given result, ignore code, and
        // leave the activity open.
        layout.setActionResult(result, -102);
    }

    static void finishWithLoginError(ViewOverseasLoginLayout layout, ActionTransfer.ActionResult result, int code) {
        layout.setActionResult(result, -102);
    }

    static void finishWithCheckError(ViewOverseasLoginLayout layout, ActionTransfer.ActionResult result, int code) {
        layout.setActionResult(result, -102);
    }

    final void sendHandlerMessage(int what) {
        // Messages are dropped silently once onDestroy has nulled the handler.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected final void showProgressDialog(String message) {
        // Does nothing while a dialog exists, so the message from the first call stays until it is
        // dismissed.
        if (progressDialog == null) {
            progressDialog = MiProgressDialog.show(getContext(), null, message);
            // Not cancelable, so the back key cannot remove the dialog while work is running.
            progressDialog.setCancelable(false);
        }
    }

    final void dismissProgressDialog() {
        try {
            // The reference is cleared only when the dialog was showing, and any exception thrown
            // by dismiss is caught and printed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onLoginComplete(String json) {
        dismissProgressDialog();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(30001, json));
        }
    }

    @Override
    public void onLoginError(String message) {
        dismissProgressDialog();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(20000, message));
        }
    }

    @Override
    public void onLoginError(String message, int errorCode) {
        dismissProgressDialog();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(20003, errorCode, 0, message));
        }
    }

    @Override
    public void onLoginTip(String tip) {
        dismissProgressDialog();
        if (handler != null) {
            // The tip text is prefixed with a localized label. The login flow then restarts with
            // flag 0 right after the message is sent.
            handler.sendMessage(handler.obtainMessage(40000, LanguageFactory.getString(getContext(), 1000010) + ":" + tip));
        }
        startLoginFlow(0);
    }

    @Override
    public void onLoginTip(String tip, int code) {
        dismissProgressDialog();
        if (handler != null) {
            // The text is "<label>:<tip><label>:<code>", for example "...:busy...:1003" when
            // code is 1003.
            handler.sendMessage(handler.obtainMessage(40000,
                    LanguageFactory.getString(getContext(), 1000010)
                            + ":"
                            + tip
                            + LanguageFactory.getString(getContext(), 1000016)
                            + ":"
                            + code));
        }
        // As in the single-argument version, the flow restarts with flag 0 after the tip is
        // queued.
        startLoginFlow(0);
    }
}
