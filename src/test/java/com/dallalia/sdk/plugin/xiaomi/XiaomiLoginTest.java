/*
 * Drives the login through the configured XiaomiPlugin as the game would. Each login starts an
 * activity from the game's activity, and with no saved account that activity starts a second one
 * offering an account option and a visitor option. opened turns each started intent into a live
 * MiActivity, options finds the choice view in its tree, and login chains the two. loggedIn reads
 * codes 51 and 1 and returns the plugin's third user id, which the tests compare to tell whether
 * the same visitor came back.
 */
package com.dallalia.sdk.plugin.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dallalia.sdk.plugin.AppProtocol;
import com.dallalia.sdk.plugin.AppProtocol.LOGINTYPE;
import com.dallalia.sdk.plugin.DallaliaPluginWrapper;
import com.xiaomi.gamecenter.sdk.component.LoginSelectBindingAccount;
import com.xiaomi.gamecenter.sdk.ui.MiActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;
import testsupport.Await;
import testsupport.Sdk;

/** The game logs in through the Xiaomi channel: AppProtocol, XiaomiPlugin, the SDK's layouts. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiLoginTest {
    private static final int GAME_ID = 1001;
    private final AppProtocol app = AppProtocol.getInstance();
    @Rule public final Sdk sdk = new Sdk();

    /** The SDK layout the activity started, shown as the system would show it. */
    static Activity opened(final Activity from) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until some activity has been started; peeking leaves the intent queued for
                // the line below.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity takes the intent off the queue, so a later opened call on the
        // same activity waits for a new start rather than returning this one.
        return Robolectric.buildActivity(MiActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first search returning the first LoginSelectBindingAccount under view, or null; the
     * loop condition ends at once when view is not a ViewGroup.
     */
    static LoginSelectBindingAccount options(View view) {
        if (view instanceof LoginSelectBindingAccount) {
            return (LoginSelectBindingAccount) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LoginSelectBindingAccount found = options(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs in; with no saved account the choice opens and the user takes the account or the visitor. */
    private Activity login(Boolean account) throws Exception {
        app.login(GAME_ID, LOGINTYPE.LOGINTYPE_FACEBOOK, null);
        Activity login = opened(sdk.activity);
        // With null the choice screen, if one opens, is left to the caller: some tests expect
        // none, one opens it itself.
        if (account != null) {
            Activity choice = opened(login);
            LoginSelectBindingAccount options = options(choice.getWindow().getDecorView());
            choice.findViewById(account ? options.getFirstOptionId() : options.getSecondOptionId()).performClick();
        }
        return login;
    }

    private String loggedIn() throws Exception {
        assertEquals(51, sdk.next());
        assertEquals(1, sdk.next());
        return DallaliaPluginWrapper.getPlugin().getThirdUserId();
    }

    /**
     * Waits for a showing alert, then presses its positive button.
     */
    private void okOnTheLatestDialog() throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theVisitorIsRegisteredThenValidatedWithoutAskingUntilLogout() throws Exception {
        // The first login takes the visitor option.
        login(false);
        String visitor = loggedIn();

        Activity login = login(null);
        assertEquals(visitor, loggedIn());
        // Nothing more was started from the login screen, so the choice was not shown again.
        assertNull(shadowOf(login).peekNextStartedActivity());

        // accountSwitch opens the login screen again and returns the same visitor.
        app.accountSwitch(GAME_ID);
        opened(sdk.activity);
        assertEquals(visitor, loggedIn());

        app.logout();
        assertEquals(4, sdk.next());
        assertFalse(app.isLogined());
        // After logout the choice shows again, and the visitor option gives back the same id.
        login(false);
        assertEquals(visitor, loggedIn());
    }

    @Test
    public void theXiaomiAccountTakesTheSavedVisitorAndLogsInByItselfNextTime() throws Exception {
        login(false);
        String visitor = loggedIn();
        app.logout();
        assertEquals(4, sdk.next());

        // After logout, the account option returns the saved visitor's id.
        login(true);
        assertEquals(visitor, loggedIn());

        Activity login = login(null);
        assertEquals(visitor, loggedIn());
        // The next login starts no choice screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        app.logout();
        assertEquals(4, sdk.next());
        // After another logout, the visitor option gives a different id from the first visitor.
        login(false);
        assertNotEquals(visitor, loggedIn());
    }

    @Test
    public void leavingTheChoiceCancelsAndADownGatewayFails() throws Exception {
        Activity choice = opened(login(null));
        // Back on the choice screen raises an alert; confirming it gives code 3.
        choice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        okOnTheLatestDialog();
        assertEquals(3, sdk.next());

        // With the stub server down, the visitor option ends in an alert and code 2; the finally
        // starts the server again.
        StubServer.stop();
        try {
            login(false);
            okOnTheLatestDialog();
            assertEquals(2, sdk.next());
        } finally {
            StubServer.start();
        }
    }
}
