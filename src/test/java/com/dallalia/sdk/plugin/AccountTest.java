/*
 * Runs the account side of AppProtocol as the game calls it, on a Robolectric activity prepared by
 * the Sdk rule. Each call's outcome is read as a code with sdk.next(), and the fields sent with it
 * are read from sdk.exts. Every test goes through the one AppProtocol instance, so tests that need
 * a user log in first. guestLogin, shownDialog and enter drive the guest login and the verify-code
 * dialog. StubServer is stopped only inside try blocks whose finally starts it again, so later
 * tests find it running.
 */
package com.dallalia.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.R;
import com.dallalia.sdk.core.RequestHelper;
import com.dallalia.sdk.plugin.AppProtocol.LOGINTYPE;
import com.dallalia.sdk.plugin.xiaomi.XiaomiPlugin;
import com.dallalia.sdk.ui.VerifyCodeDialog;
import com.dallalia.sdk.utils.DallaliaUserUtils;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;
import com.uc108.mobile.tcy.userlibrary.UserUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AccountServer;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Sdk;

/** The game's view: the Application has set the SDK up, the game's activity inits the wrapper. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final int GAME_ID = 1001;
    /**
     * The singleton from getInstance, so each test acts on the same object the SDK reports
     * through.
     */
    private final AppProtocol app = AppProtocol.getInstance();
    @Rule public final Sdk sdk = new Sdk();

    /**
     * Sends both NickName and HeadUrl; failuresReportTheirCodes shows that leaving out NickName
     * gives code 2 instead of 1.
     */
    private void guestLogin() throws Exception {
        app.login(GAME_ID, LOGINTYPE.LOGINTYPE_GUEST, new JSONObject().put("NickName", "Ann").put("HeadUrl", "http://img.example/ann.png"));
    }

    /**
     * Waiting for the image view to hold a drawable keeps the test from typing into a dialog still
     * loading its picture. The title is checked against the given string resource, which tells the
     * first dialog from the one shown after a wrong code.
     */
    private VerifyCodeDialog shownDialog(int title) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof VerifyCodeDialog && ShadowDialog.getLatestDialog().isShowing()
                        && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.acquire_verify_image)).getDrawable() != null;
            }
        });
        VerifyCodeDialog dialog = (VerifyCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals(sdk.activity.getString(title), ((TextView) dialog.findViewById(R.id.verifycode_title)).getText().toString());
        return dialog;
    }

    /**
     * Types the code and presses confirm; the outcome comes later, as a code from sdk.next() or as
     * another dialog.
     */
    private void enter(VerifyCodeDialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.verify_code)).setText(code);
        dialog.findViewById(R.id.verifycode_confirm).performClick();
    }

    @Test
    public void setUpLoadsTheChannelPluginFromTheConfig() {
        assertTrue(DallaliaPluginWrapper.getPlugin() instanceof XiaomiPlugin);
        assertEquals("xiaomi", app.getUsingSDKName());
        // The configured game id is 1001, the same value as GAME_ID used by the login calls.
        assertEquals(1001, DallaliaSDKManager.getInstance().getAppInfo().getGameAppID());
        assertEquals("com.dallalia.mobile.runtime.AloneActivity", DallaliaSDKManager.getInstance().getAppInfo().getGameActivity());
        assertEquals("http://usersdk.devhost.example:1505/login/authorize", RequestHelper.getInstance().getOauthHostUrl());
        assertEquals("2882303761500000001", MiCommplatform.getInstance().getMiAppInfo().getAppId());
        // getTopContext returns the rule's activity.
        assertEquals(sdk.activity, DallaliaSDKManager.getInstance().getTopContext());
    }

    @Test
    public void rememberedUsersAreSavedListedAndDeleted() {
        // Stores a named user with a phone number and password, then saves one guest twice; the
        // list ends with two entries, so the repeat save adds no entry.
        UserUtils.setUserNameAndPassword("alice", "pa", 7, true, "555", 0);
        UserInfo guest = new UserInfo();
        guest.setUserId(8);
        guest.setPassword("pb");
        guest.setType(1);
        UserApi.saveUserInfo(guest);
        UserApi.saveUserInfo(guest);

        List<UserInfo> users = UserApi.getUserInfos();
        assertEquals(2, users.size());
        assertEquals("alice", users.get(0).getName());
        assertEquals("555", users.get(0).getPhoneNum());
        assertEquals("pa", users.get(0).getPassword());
        // The guest, saved last, is the last user even though the named user stays first in the
        // list.
        assertEquals(8, UserApi.getLastUserInfo().getUserId());
        assertEquals(1, UserApi.getLastUserInfo().getType());

        // Deleting by name removes only that entry and leaves the guest.
        UserApi.deleteUser("alice");
        assertEquals(1, UserApi.getUserInfos().size());
    }

    @Test
    public void firstGuestLoginRegistersAndLaterLoginsReplayTheUser() throws Exception {
        guestLogin();
        // The first guest login gives 1, a new user, and an AccessToken field in the first exts
        // entry that matches the protocol's token.
        assertEquals(1, sdk.next());
        int userId = app.getUserId();
        assertEquals(String.valueOf(app.getAccessToken()), sdk.exts.get(0).get("AccessToken"));
        assertTrue(app.isLogined());
        assertTrue(app.isNewUser());
        assertEquals("Ann", app.getNickName());
        // After freshUserInfo, the stored last user id is the one that just logged in.
        DallaliaUserUtils.freshUserInfo();
        assertEquals(userId, app.getLastUserId());

        // A second guest login reuses the saved user: same id, no longer new.
        guestLogin();
        assertEquals(1, sdk.next());
        assertEquals(userId, app.getUserId());
        assertFalse(app.isNewUser());

        // silentLogin restores the same user with code 1 as well.
        app.silentLogin(GAME_ID);
        assertEquals(1, sdk.next());
        assertEquals(userId, app.getUserId());
    }

    @Test
    public void aWrongPasswordGivesTwoAndTheNextLoginAsksForAVerifyCode() throws Exception {
        guestLogin();
        assertEquals(1, sdk.next());
        // Kept so the right password can be restored after the failing login.
        UserInfo saved = DallaliaUserUtils.getLastUserInfo();
        UserInfo wrong = new UserInfo();
        wrong.setUserId(saved.getUserId());
        wrong.setPassword("wrong");
        // Saves the same user id with a bad password; the next guest login sends it and gets code
        // 2.
        DallaliaUserUtils.setUserNameAndPassword(wrong);
        guestLogin();
        assertEquals(2, sdk.next());

        // With the right password back, the login after a failure opens the verify-code dialog. A
        // wrong code brings the dialog back with the third title, and the code AccountServer
        // issued logs in the saved user with code 1.
        DallaliaUserUtils.setUserNameAndPassword(saved);
        guestLogin();
        enter(shownDialog(R.string.dallalia_verify_title_1), "x");
        enter(shownDialog(R.string.dallalia_verify_title_3), AccountServer.issuedCode());
        assertEquals(1, sdk.next());
        assertEquals(saved.getUserId(), app.getUserId());
    }

    @Test
    public void failuresReportTheirCodes() throws Exception {
        // With no one logged in, silentLogin gives 45 and getThirdUserInfo gives 55.
        app.silentLogin(GAME_ID);
        assertEquals(45, sdk.next());
        app.getThirdUserInfo();
        assertEquals(55, sdk.next());
        app.login(GAME_ID, LOGINTYPE.LOGINTYPE_GUEST, new JSONObject().put("HeadUrl", "http://img.example/ann.png"));
        assertEquals(2, sdk.next());

        // With the server down, a guest login gives 53; the finally starts it again for the tests
        // that follow.
        StubServer.stop();
        try {
            guestLogin();
            assertEquals(53, sdk.next());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void logoutGivesFourAndExitSeven() throws Exception {
        guestLogin();
        assertEquals(1, sdk.next());
        // Logout gives 4 and clears the login state; exit then gives 7.
        app.logout();
        assertEquals(4, sdk.next());
        assertFalse(app.isLogined());
        app.exit();
        assertEquals(7, sdk.next());
    }

    @Test
    public void headUrlAndThirdUserInfoComeFromTheServer() throws Exception {
        guestLogin();
        assertEquals(1, sdk.next());
        // updateHeadUrl gives 48, and getHeadUrl returns the new value.
        app.updateHeadUrl("http://img.example/new.png");
        assertEquals(48, sdk.next());
        assertEquals("http://img.example/new.png", app.getHeadUrl());

        ((XiaomiPlugin) DallaliaPluginWrapper.getPlugin()).finishLoginProcess(0, new MiAccountInfo(42, "session-42", "Mi"), 0);
        // Ending the XiaomiPlugin login by hand with an account of uid 42 gives 51 and then 1, and
        // its session id becomes the third access token.
        assertEquals(51, sdk.next());
        assertEquals(1, sdk.next());
        assertEquals("session-42", app.getThirdAccessToken());
        // getThirdUserInfo then gives 54, and the newest exts entry carries the uid as text in
        // OpenID.
        app.getThirdUserInfo();
        assertEquals(54, sdk.next());
        assertEquals("42", sdk.exts.get(sdk.exts.size() - 1).get("OpenID"));
        assertNotEquals(0, app.getUserId());
    }
}
