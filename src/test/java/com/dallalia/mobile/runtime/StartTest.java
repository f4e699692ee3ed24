/*
 * Checks how the game's activity starts. The first launch extracts native libraries into the
 * update directory and the second reuses them; a build without libs.7z shows an alert whose button
 * quits; a deep link fills the launch params, and a later one is passed to the engine. Each test
 * clears the game log first, and each activity it launches goes through keep(), so end() can tear
 * them all down afterwards. Game.await blocks until the named line appears in the log and returns
 * that line.
 */
package com.dallalia.mobile.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.KeyEvent;

import com.uc108.mobile.libmcruntimebase.R;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.library.mcagent.struct.LaunchParamInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.Await;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Activities launched by the current test, destroyed in end().
     */
    private final List<ActivityController<?>> games = new ArrayList<>();

    /** The game as built without assets/libs.7z: its assets are the system's alone. */
    public static class WithoutLibs extends AloneActivity {
        @Override
        public AssetManager getAssets() {
            // Nothing in the system assets is named libs.7z, so the start finds no archive to
            // extract.
            return Resources.getSystem().getAssets();
        }
    }

    @Before
    public void log() throws Exception {
        Game.newLog();
    }

    @After
    public void end() {
        for (ActivityController<?> game : games) {
            game.pause().stop().destroy();
        }
    }

    /**
     * Generic so the caller keeps the controller's exact type while the controller is registered
     * for teardown.
     */
    private <T extends ActivityController<?>> T keep(T game) {
        games.add(game);
        return game;
    }

    private static Callable<Boolean> closed(final Dialog dialog) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        };
    }

    @Test
    public void firstStartExtractsTheLibrariesAndTheNextLoadsThemFromTheCache() throws Exception {
        keep(Game.launch());
        // Right after launch, the latest dialog is the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("initLaunchParams {\"LaunchMode\":1,\"LaunchPath\":\"\"}", Game.await("initLaunchParams"));
        // The engine reports its surface size along with the start.
        assertEquals("started 320x470", Game.await("started"));
        File lib = new File(BusinessUtils.getUpdateDirectory(), "lib");
        assertTrue(new File(lib, "libgnustl_shared.so").isFile());
        assertTrue(new File(lib, "libcocos2dlua.so.20181109.0").isFile());
        // The loading dialog outlives the engine start; it closes only when destroyLoadingDialog
        // is called.
        assertTrue(loading.isShowing());
        BusinessUtils.destroyLoadingDialog();
        Await.until(closed(loading));

        // Removed from games before it is destroyed, so end() does not destroy it a second time.
        games.remove(0).pause().stop().destroy();
        // Marks the extracted file with a modification time of 1000 ms; if the second launch
        // extracted again, the time would change and the check below would fail.
        new File(lib, "libmc5.so").setLastModified(1000);
        Game.newLog();
        keep(Game.launch());
        Game.await("started");
        assertEquals(1000, new File(lib, "libmc5.so").lastModified());
    }

    @Test
    public void withoutLibs7zTheEngineFileAlertQuits() throws Exception {
        WithoutLibs game = keep(Robolectric.buildActivity(WithoutLibs.class).setup()).get();
        // The first shown dialog is the loading dialog, and the latest is the engine-file alert
        // over it.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.ngin_file), shadowOf(alert).getMessage().toString());
        assertEquals("Quit", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        // Before the engine, the loading dialog is found through the activity's callback.
        BusinessUtils.destroyLoadingDialog();
        Await.until(closed(loading));
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.isFinishing();
            }
        });
        // The engine never started, so nothing reached it.
        assertTrue(Game.received().isEmpty());
    }

    @Test
    public void aDeepLinkGivesTheLaunchParamsAndANewOneReachesTheEngine() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dallalia://room/42"));
        ActivityController<AloneActivity> game = keep(Robolectric.buildActivity(AloneActivity.class, link).setup());
        LaunchParamInfo params = (LaunchParamInfo) BusinessUtils.getLaunchParamInfo();
        assertEquals("dallalia://room/42", params.content);
        assertEquals(1, params.type);
        assertEquals(3, params.subtype);
        assertEquals(2, params.source);
        Game.await("started");

        // Delivered through onNewIntent to the running activity, not to a new one.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dallalia://room/7")));
        assertEquals("nativeOnMLinkNotify type=1 obj= deepLink=dallalia://room/7", Game.await("nativeOnMLinkNotify"));
        // The back key is consumed rather than finishing the activity, and it reaches the engine
        // as key 4 (KEYCODE_BACK) with pressed=1.
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("nativeKeyEvent key=4 pressed=1", Game.await("nativeKeyEvent"));
        assertFalse(game.get().isFinishing());
    }
}
