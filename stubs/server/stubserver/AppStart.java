/*
 * The start command (README, "Start"); not part of the test run, as its name matches none of
 * surefire's test patterns. It runs the app in its host, Robolectric, with the stand-in servers:
 * the launcher, which the channel plugin switches to the game activity, the loading screen, the
 * engine's libraries from assets/libs.7z and the engine stand-in's start, the loading screen taken
 * down as the game's script does once its first scene shows, and the game closed. It prints what
 * the screen shows ("[screen]") beside what the engine stand-in receives ("[engine]").
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallalia.mobile.runtime.AloneActivity;
import com.dallalia.mobile.runtime.StartActivity;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static void say(String line) {
        System.out.println("[screen] " + line);
    }

    private static void show(String indent, View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getBackground() instanceof ColorDrawable) {
            text += String.format(" #%08X", ((ColorDrawable) view.getBackground()).getColor());
        }
        say(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(indent + "  ", ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screen(Activity activity) {
        say(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ":");
        show("  ", activity.findViewById(android.R.id.content));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                StringBuilder alert = new StringBuilder("  alert \"" + shadowOf((AlertDialog) dialog).getMessage() + "\"");
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                    CharSequence label = ((AlertDialog) dialog).getButton(which).getText();
                    if (label.length() > 0) {
                        alert.append(" [").append(label).append("]");
                    }
                }
                say(alert.toString());
            } else if (dialog.isShowing()) {
                say("  dialog:");
                show("    ", dialog.findViewById(android.R.id.content));
            }
        }
    }

    @Test
    public void start() throws Exception {
        StubServer.start();
        Game.newLog();
        Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        say("launcher " + (launcher.isFinishing() ? "finished" : "stays") + ", started " + next.getComponent().getClassName());

        ActivityController<AloneActivity> game = Robolectric.buildActivity(AloneActivity.class, next).setup();
        screen(game.get());
        Game.await("started");
        screen(game.get());
        say("the engine answers: app code " + BusinessUtils.getAppCode() + ", version " + BusinessUtils.getAppVersion()
                + ", app id " + BusinessUtils.getAppID());

        say("the game's script takes the loading screen down");
        BusinessUtils.destroyLoadingDialog();
        screen(game.get());

        game.pause().stop().destroy();
        say("closed");
    }
}
