package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dallalia.mobile.runtime.AloneActivity;
import com.dallalia.mobile.runtime.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Starts the game as a device does, from the launcher, and reads what the engine stand-in received. */
public final class Game {
    private static File log;

    private Game() {
    }

    /** A new engine log for this test. */
    public static void newLog() throws IOException {
        log = File.createTempFile("engine", ".log");
        System.setProperty("engine.log", log.getPath());
    }

    /** The engine's lines, without their "[engine] " prefix. */
    public static List<String> received() throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(log.toPath())) {
            lines.add(line.substring("[engine] ".length()));
        }
        return lines;
    }

    /** Waits for the engine to receive a line that starts so, and gives it. */
    public static String await(String start) throws Exception {
        Await.until(() -> find(start) != null);
        return find(start);
    }

    private static String find(String start) throws IOException {
        for (String line : received()) {
            if (line.startsWith(start)) {
                return line;
            }
        }
        return null;
    }

    /** The game activity the launcher switches to, set up. */
    public static ActivityController<AloneActivity> launch() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(AloneActivity.class, next).setup();
    }
}
