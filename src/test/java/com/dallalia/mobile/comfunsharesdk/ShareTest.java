/*
 * Exercises the share SDK inside one launched game: native text, link and image shares, WhatsApp
 * with and without the app installed, a Facebook link share and a Facebook invite. Each listener
 * callback appends one line to results. share() calls the SDK and needs exactly one line to be
 * there when the call returns, so those shares must report synchronously. Sent intents are taken
 * from the shadow activity's queue of started activities. Facebook's dialogs are completed by
 * handing a protocol result intent back through receiveResult, and the test sets up Facebook's
 * provider and grants INTERNET before init.
 */
package com.dallalia.mobile.comfunsharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.dallalia.mobile.runtime.AloneActivity;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testsupport.Game;

/** The game shares through DallaliaShareSDK, inited once with its activity, as a process does. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Each entry is "complete <code>", "error <code> <msg>" or "cancel", in callback order.
     */
    private final List<String> results = new ArrayList<>();
    private final DallaliaShareListener shareListener = new DallaliaShareListener() {
        public void onComplete(int code, Object data) {
            results.add("complete " + code);
        }

        public void onError(int code, String msg) {
            results.add("error " + code + " " + msg);
        }

        public void onCancel() {
            results.add("cancel");
        }
    };

    /**
     * Pairs consecutive arguments as key and value; for example params("type", "text") gives
     * {type=text}. An odd count throws at keysAndValues[i + 1].
     */
    private static HashMap<Object, Object> params(String... keysAndValues) {
        HashMap<Object, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private String share(int platform, HashMap<Object, Object> params) {
        DallaliaShareSDK.getInstance().share(platform, params, shareListener);
        // Requires the listener to have fired exactly once before share returned; remove(0)
        // empties the list again for the next call.
        assertEquals(1, results.size());
        return results.remove(0);
    }

    @Test
    public void nativeWhatsAppAndFacebookShareAndInvite() throws Exception {
        // A device creates the app's providers at start, Facebook's among them; Robolectric only on use.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Game.newLog();
        ActivityController<AloneActivity> game = Game.launch();
        Activity activity = game.get();
        // getNextStartedActivity pops the oldest intent the activity started, or gives null when
        // none is left.
        ShadowActivity screen = shadowOf(activity);
        // Granted on install, as a normal permission is; Robolectric grants none of itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        DallaliaShareSDK.getInstance().init(activity);

        assertEquals("complete 1", share(DallaliaSharePlatform.PLATFORM_NATIVE, params("type", "text", "title", "Join", "content", "Come play")));
        Intent sent = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Come play", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // A link's url goes in the text, over the content.
        assertEquals("complete 1", share(DallaliaSharePlatform.PLATFORM_NATIVE, params("type", "link", "content", "Come play", "url", "https://dallalia.example/r/1")));
        assertEquals("https://dallalia.example/r/1", screen.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // The test never writes shot.png; only its path goes to the SDK, which turns it into a
        // content Uri.
        File shot = new File(activity.getExternalFilesDir(null), "shot.png");
        assertEquals("complete 1", share(DallaliaSharePlatform.PLATFORM_NATIVE, params("type", "image", "image", shot.getPath())));
        sent = screen.getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The expected Uri places the external files directory under the external_files path of
        // the runtime's fileProvider authority, and the read grant flag is checked above.
        assertEquals(Uri.parse("content://com.dallalia.mobile.runtime.fileProvider/external_files/shot.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        assertEquals("error -1 sharetype not supported", share(DallaliaSharePlatform.PLATFORM_NATIVE, params("type", "video")));
        // An unsupported type reports its error synchronously and starts no activity.
        assertNull(screen.getNextStartedActivity());

        HashMap<Object, Object> text = params("type", "text", "content", "Come play");
        // Robolectric's package manager knows no com.whatsapp until it is installed below, so the
        // first attempt is refused.
        assertEquals("error -1 app not installed", share(DallaliaSharePlatform.PLATFORM_WHATSAPP, text));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        assertEquals("complete 1", share(DallaliaSharePlatform.PLATFORM_WHATSAPP, text));
        sent = screen.getNextStartedActivity();
        // The intent is aimed at WhatsApp's package rather than at a chooser.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Come play", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Facebook: the dialog runs in Facebook's activity, whose result the game hands on.
        DallaliaShareSDK.getInstance().share(DallaliaSharePlatform.PLATFORM_FACEBOOK, params("type", "link", "title", "Join", "url", "https://dallalia.example/r/1"), shareListener);
        Intent dialog = screen.getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", dialog.getComponent().getClassName());
        Bundle posted = new Bundle();
        posted.putString("post_id", "42");
        // receiveResult calls the activity's onActivityResult with the request code the dialog
        // intent was started with, and the result carries post_id as a Facebook dialog's would.
        screen.receiveResult(dialog, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(dialog, posted, null));
        assertEquals("[complete 1]", results.toString());
        // Cleared by hand, since share() was bypassed and nothing removed the line.
        results.clear();
        // On Facebook a text type is refused with the same message that the native share uses.
        assertEquals("error -1 sharetype not supported", share(DallaliaSharePlatform.PLATFORM_FACEBOOK, params("type", "text")));

        DallaliaShareSDK.getInstance().invite(params("title", "Join", "content", "Come play", "data", "room 7"), new DallaliaInviteListener() {
            public void onComplete(int code, int recipientCount) {
                results.add("invited " + code + " " + recipientCount);
            }

            public void onError(int code, String msg) {
                results.add("error " + code + " " + msg);
            }

            public void onCancel() {
                results.add("cancel");
            }
        });
        dialog = screen.getNextStartedActivity();
        Bundle sentTo = new Bundle();
        sentTo.putString("request", "7");
        sentTo.putString("to[0]", "1001");
        // Two to[] entries, and the expected "invited 1 2" reports that recipient count as 2.
        sentTo.putString("to[1]", "1002");
        screen.receiveResult(dialog, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(dialog, sentTo, null));
        assertEquals("[invited 1 2]", results.toString());
        game.pause().stop().destroy();
    }
}
