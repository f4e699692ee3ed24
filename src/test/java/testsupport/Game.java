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
import java.util.concurrent.Callable;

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

    /** What the engine received, one entry a callback, without the "[engine] " prefix. */
    public static List<String> received() throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(log.toPath())) {
            if (line.startsWith("[engine] ")) {
                lines.add(line.substring("[engine] ".length()));
            } else {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "\n" + line);
            }
        }
        return lines;
    }

    /** Waits for the engine to receive a callback whose entry holds the text, and gives the entry. */
    public static String await(String text) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return find(text) != null;
            }
        });
        return find(text);
    }

    private static String find(String text) throws IOException {
        for (String line : received()) {
            if (line.contains(text)) {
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
