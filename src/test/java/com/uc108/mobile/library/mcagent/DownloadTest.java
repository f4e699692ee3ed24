/*
 * Tests DownloadUtils against a local HTTP server, with the game launched from the launcher before
 * each test. The server is started once per class. Each test puts seeded random bytes under a
 * name, downloads them through one of the server's routes (/files, /slow, /whole, /moved), and
 * waits for the native callback lines through Game.await. Paused downloads keep a ".temp" file
 * beside the target. Resume then asks the server for a Range starting at that file's length, or
 * starts over when the ETag has changed. After each test, the downloads are ended before the game
 * is destroyed.
 */
package com.uc108.mobile.library.mcagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import stubserver.DownloadServer;
import stubserver.StubServer;
import testsupport.Await;
import testsupport.Game;

/** The game's downloads, from the stand-in file server, with the game started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String HOST = "http://cdn.devhost.example:1505";
    private ActivityController<?> game;

    /**
     * Started once for the class, because every test's HOST requests go to this server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        Game.newLog();
        game = Game.launch();
        Game.await("started");
    }

    @After
    public void end() {
        // Stops the downloads before the game is destroyed.
        DownloadUtils.end();
        game.pause().stop().destroy();
    }

    /**
     * A fixed seed makes the bytes the same on every run, and distinct seeds keep the test files
     * different from each other.
     */
    private static byte[] bytes(int size, int seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** Starts a slow download to the handler and pauses it once part of it is in the .temp file. */
    private String pausedDownload(String name, int handler, final File temp) throws Exception {
        // Passing a handler number and a directory ending in "/" puts the temp and final files in
        // that directory. Callbacks come as nativeOnDownloading lines for the handler.
        String id = DownloadUtils.download(HOST + "/slow/" + name, handler, temp.getParent() + "/");
        // Pausing only after the temp file has content makes the pause land mid-transfer, so there
        // is a partial file to resume from.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return temp.length() > 0;
            }
        });
        assertTrue(DownloadUtils.pause(id));
        // In this handler form, a pause is reported as onFailure.
        Game.await("nativeOnDownloading handler=" + handler + " action=onFailure");
        return id;
    }

    @Test
    public void aDownloadReportsProgressAndSuccess() throws Exception {
        byte[] pack = bytes(100000, 1);
        DownloadServer.put("game/pack_1.zip", pack);
        String url = HOST + "/files/game/pack_1.zip";
        // Empty path and handler strings select the default location given by getDownloadPath and
        // the id-based callbacks.
        String id = DownloadUtils.download(url, "", "");
        String path = DownloadUtils.getDownloadPath(url);
        assertEquals("nativeOnSuccess id=" + id + " url=" + url + " location=" + path, Game.await("nativeOnSuccess"));
        // Progress reports total and downloaded as the 100000 bytes put on the server.
        assertTrue(Game.received().contains("nativeOnProgress id=" + id + " url=" + url + " total=100000 downloaded=100000"));
        assertArrayEquals(pack, Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void aPausedDownloadResumesFromItsTempFile() throws Exception {
        byte[] big = bytes(300000, 2);
        DownloadServer.put("big.bin", big);
        File temp = new File(BusinessUtils.getTempDirectory(), "big.bin.temp");
        String id = pausedDownload("big.bin", 5, temp);
        long kept = temp.length();
        // Being shorter than the file shows the pause really cut the transfer short.
        assertTrue(kept < big.length);

        assertTrue(DownloadUtils.resume(id));
        Game.await("nativeOnDownloading handler=5 action=onSuccess");
        // For example, if 65536 bytes were kept, the resume must send "bytes=65536-" and so
        // continue from the temp file.
        assertEquals("bytes=" + kept + "-", DownloadServer.lastRange());
        // The finished file drops the ".temp" suffix and stays in the same directory.
        assertArrayEquals(big, Files.readAllBytes(new File(temp.getParent(), "big.bin").toPath()));
    }

    @Test
    public void aDownloadByIdRunsOnceForItsUrlAndResumesByIdAfterAPause() throws Exception {
        byte[] pack = bytes(300000, 6);
        DownloadServer.put("game/pack_3.zip", pack);
        String url = HOST + "/slow/game/pack_3.zip";
        final File temp = new File(DownloadUtils.getDownloadPath(url) + ".temp");
        String id = DownloadUtils.download(url, "", "");
        // A second request for a URL still downloading must return the same id and not start
        // another transfer.
        assertEquals(id, DownloadUtils.download(url, "", ""));
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return temp.length() > 0;
            }
        });
        assertTrue(DownloadUtils.pause(id));
        // Without a handler, a pause is reported as nativeOnError for the id.
        Game.await("nativeOnError id=" + id);

        assertTrue(DownloadUtils.resume(id));
        Game.await("nativeOnSuccess id=" + id);
        assertArrayEquals(pack, Files.readAllBytes(Paths.get(DownloadUtils.getDownloadPath(url))));
    }

    @Test
    public void aServerIgnoringTheRangeGivesTheWholeFileOnce() throws Exception {
        byte[] file = bytes(50000, 7);
        DownloadServer.put("whole.bin", file);
        File target = new File(BusinessUtils.getTempDirectory(), "whole.bin");
        // Part of the file, as an earlier run left it.
        Files.write(Paths.get(target.getPath() + ".temp"), Arrays.copyOf(file, 1000));
        String id = DownloadUtils.download(HOST + "/whole/whole.bin", target.getPath(), "");
        Game.await("nativeOnSuccess id=" + id);
        // The /whole route is expected to ignore the Range. The result must be exactly the 50000
        // bytes, not the 1000 kept bytes followed by the whole file.
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aChangedFileDropsThePartAndTheNextResumeStartsOver() throws Exception {
        DownloadServer.put("level.bin", bytes(300000, 3));
        final File temp = new File(BusinessUtils.getTempDirectory(), "level.bin.temp");
        String id = pausedDownload("level.bin", 6, temp);
        byte[] changed = bytes(250000, 4);
        // Replacing the content with 250000 different bytes gives the server a new ETag for the
        // same name.
        DownloadServer.put("level.bin", changed);

        assertTrue(DownloadUtils.resume(id));
        // The first resume must notice the changed ETag and report a message ending in "ETag.".
        Game.await("msg=ETag.");
        // The part is dropped right after the engine hears of the changed ETag.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !temp.exists();
            }
        });
        assertTrue(DownloadUtils.resume(id));
        Game.await("nativeOnDownloading handler=6 action=onSuccess");
        // Because the part was dropped, the second resume asks from byte 0.
        assertEquals("bytes=0-", DownloadServer.lastRange());
        assertArrayEquals(changed, Files.readAllBytes(new File(temp.getParent(), "level.bin").toPath()));
    }

    @Test
    public void aBadUrlGivesItsErrorCode() throws Exception {
        String missing = HOST + "/files/game/none_1.zip";
        String id = DownloadUtils.download(missing, "", "");
        // A missing file on the server gives code 1, and the download's info is still kept
        // afterwards.
        assertEquals("nativeOnError id=" + id + " url=" + missing + " code=1 msg=http error", Game.await("nativeOnError id=" + id));
        assertNotNull(DownloadUtils.getDownloadInfo(id));
        String unnamed = DownloadUtils.download("cdn", "", "");
        // "cdn" is not a full URL and gives code 7.
        Game.await("nativeOnError id=" + unnamed + " url=cdn code=7 msg=invalid URL");
    }

    @Test
    public void theContentSizeFollowsARedirect() throws Exception {
        DownloadServer.put("game/patch_2.zip", bytes(1234, 5));
        // The /moved route redirects. The reported size must be the 1234 bytes of the file it
        // points to.
        DownloadUtils.getContentSize(HOST + "/moved/game/patch_2.zip", 9);
        Game.await("nativeOnContentSize handler=9 code=200 size=1234");
    }
}
