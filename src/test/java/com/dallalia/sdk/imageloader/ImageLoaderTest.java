/*
 * Serves a blank 4x3 PNG from the stub download server and loads it through ImageLoader inside a
 * launched game. The test checks the listener's status, the echoed url and the saved file, byte
 * for byte and as a decoded bitmap. A url with nothing served must fail with status 1 and an empty
 * path. load() blocks until the listener has added its line.
 */
package com.dallalia.sdk.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dallalia.mobile.runtime.AloneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.DownloadServer;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Game;

/** The game loads pictures from the image server to files. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private static final String SERVER = "http://cdn.devhost.example:1505/files/";
    /**
     * Written on the listener's thread and polled by the test, so both sides synchronize on it.
     */
    private final List<String> results = new ArrayList<>();

    private String load(String url) throws Exception {
        ImageLoader.loadImage(this, url, new ImageLoader.LoadingListener() {
            @Override
            public void onLoadingComplete(int status, String loaded, String result) {
                synchronized (results) {
                    results.add(status + " " + loaded + " " + result);
                }
            }
        });
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (results) {
                    return !results.isEmpty();
                }
            }
        });
        return results.remove(0);
    }

    @Test
    public void aServedImageLoadsToAFileAndAMissingOneFails() throws Exception {
        StubServer.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        DownloadServer.put("head.png", png.toByteArray());
        Game.newLog();
        ActivityController<AloneActivity> game = Game.launch();
        ImageLoader.init(game.get());

        // Splitting on spaces works because neither the url nor the file path contains one.
        String[] result = load(SERVER + "head.png").split(" ");
        assertEquals("0", result[0]);
        assertEquals(SERVER + "head.png", result[1]);
        File file = new File(result[2]);
        // The file holds exactly the served bytes, not a re-encoded bitmap.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(file.toPath()));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());

        // On failure the path is empty, so the line ends with the space after the url.
        assertEquals("1 " + SERVER + "none.png ", load(SERVER + "none.png"));
        game.pause().stop().destroy();
    }
}
