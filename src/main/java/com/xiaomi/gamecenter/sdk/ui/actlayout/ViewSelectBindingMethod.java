/*
 * A binding-choice screen built from LoginSelectBindingAccount, with two options handled in
 * onClick. The first option runs ConfirmBindingRunnable on a new thread. The second sets
 * processing and sends message 10001 to BindingHandler, and after that every click only shows a
 * toast. requestAuthorization runs a Xiaomi OAuth request for the hosting activity and keeps the
 * results in oauthResults. The back key opens a confirmation dialog, and the static helpers set an
 * ACTION_OK result and close the activity.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.gamecenter.sdk.component.LoginSelectBindingAccount;
import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfer;
import com.xiaomi.gamecenter.sdk.ui.MiAlertDialog;
import com.xiaomi.gamecenter.sdk.ui.MiLayout;

import java.io.IOException;

public class ViewSelectBindingMethod extends MiLayout implements View.OnClickListener{

    public ViewSelectBindingMethod(Context context, Intent intent) {
        super(context, intent);
    }

    private boolean processing = false;

    XiaomiOAuthResults oauthResults;

    /**
     * Static bridges that let helper classes in the package finish the screen with a code and,
     * optionally, a bundle.
     */
    static void finishWithCode(ViewSelectBindingMethod method, int code) {
        method.setActionResult(ActionTransfer.ActionResult.ACTION_OK, code);
        closeActivity(method.getContext());
    }

    static void finishWithBundle(ViewSelectBindingMethod method, int code, Bundle bundle) {
        method.setActionResult(ActionTransfer.ActionResult.ACTION_OK, code, bundle);
        closeActivity(method.getContext());
    }

    /**
     * Uses the appId, callbackUrl and scopes fields below. The context must be an Activity, or the
     * cast throws ClassCastException.
     */
    final boolean requestAuthorization() {
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(appId).a(callbackUrl)
                .setScope(scopes)
                .a(false)
                .a((Activity) getContext());
        // Returns true only when the future and its results are non-null and the results report no
        // error. A null, an error result or any exception gives false.
        if (future == null) {
            return false;
        }
        try {
            // If getResult throws, oauthResults keeps its previous value.
            oauthResults = future.getResult();
            if (oauthResults == null) {
                return false;
            }
            return !oauthResults.hasError();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (XMAuthericationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private long appId = 0L; // OAuth app id
    private String callbackUrl = "https://auth-callback.example/global/oauthcallback";
    private int[] scopes = new int[]{1};

    /**
     * Receives message 10001 when the second option is chosen.
     */
    Handler uiHandler = new BindingHandler(this);

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirmation dialog that cannot be cancelled and consumes the key by
        // returning true. All other keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = MiAlertDialog.createBuilder(getContext());
            builder.setTitle(LanguageFactory.getString(getContext(), 1000012));
            builder.setMessage(LanguageFactory.getString(getContext(), 1000013));
            builder.setCancelable(false);
            // Both button listeners hold this layout so they can act on it when tapped.
            builder.setPositiveButton(LanguageFactory.getString(getContext(), 1000015), new BindingPositiveListener(this));
            builder.setNegativeButton(LanguageFactory.getString(getContext(), 1000014), new BindingNegativeListener(this));
            builder.show();
            return true;
        }
        return false;
    }

    @Override
    protected final RelativeLayout.LayoutParams createRootLayoutParams() {
        // Semi-transparent black backdrop behind the full-screen, centered root.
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

    private int bindType = 0;

    @Override
    protected final View createContentView() {
        LinearLayout cView = new LinearLayout(getContext());
        cView.setGravity(Gravity.CENTER);
        cView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ActionTransfer.DataAction dataAction = getDataAction();
        int flag = 0;
        if (dataAction != null && dataAction.extras != null) {
            // Missing extras or key give flag 0, and the null checks skip extras when no action is
            // present.
            flag = dataAction.extras.getInt("flag");
        }
        // onClick reads the option ids from bindingView, so clicks depend on this method having
        // run.
        bindingView = new LoginSelectBindingAccount(getContext(), this, flag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                dpToPx(500),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cView.addView(bindingView, lp);
        return cView;
    }

    @Override
    protected final void onShow() {
    }

    @Override
    protected final void onDestroy() {
    	
    }

    @Override
    public final void onRefresh() {
    	
    }

    private LoginSelectBindingAccount bindingView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While processing is true, every click only shows a toast.
        if(processing) {
            Toast.makeText(activity, "processing...", Toast.LENGTH_SHORT).show();
         } else if(bindingView.getFirstOptionId() == id) {
            // This option starts its runnable without setting processing.
            new Thread(new ConfirmBindingRunnable(this)).start();
        } else if(bindingView.getSecondOptionId() == id){
            // processing is set before the message is sent, so clicks that follow only show the
            // toast.
            processing = true;
            uiHandler.sendMessage(uiHandler.obtainMessage(10001));
        }
    }
}
