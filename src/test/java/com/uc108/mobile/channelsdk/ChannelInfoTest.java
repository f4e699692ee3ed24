/*
 * Tests how the channel SDK finds the game's channel ids and how the comment tool edits an APK's
 * zip comment. Each test first resets the SDK's static instance, so that init reads the ids anew,
 * much as a fresh process would. init gets the ids from one of two sources: the app's meta-data or
 * the comment of a copied package. The values are then checked through BusinessUtils. The comment
 * tests write, read back, replace and delete comments on a temporary copy of the app's own
 * package.
 */
package com.uc108.mobile.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.uc108.mobile.commentsdk.CtCommentTool;
import com.uc108.mobile.commentsdk.callback.WriteCallback;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import testsupport.Await;

/** The channel ids the game reads through BusinessUtils, and the APK comment they may come from. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {
    /**
     * The Robolectric application. Its package manager and files directory are shared by every
     * step of a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JSON text that is nested as a string inside comment, not as an object, so readers must parse
     * twice.
     */
    private String tcyPackage;
    private String comment;

    /** A new process: the channel info is read anew. */
    @Before
    public void fresh() throws Exception {
        // The singleton is static and would otherwise carry one test's channel info into the next.
        // Setting it to null makes getInstance build a new one.
        Field instance = CtChannelInfoSDK.class.getDeclaredField("channelSDK");
        instance.setAccessible(true);
        instance.set(null, null);
        // The ids deliberately differ from the meta-data test's values, so a passing comment test
        // cannot be reading the meta-data.
        tcyPackage = new JSONObject().put("tcy_channel", "310300").put("tcy_promoter", "777")
                .put("tcy_pay_channel", "12001").put("tcy_umeng_channel", "310300_store").toString();
        comment = new JSONObject().put("tcy_package", tcyPackage).toString();
    }

    /** A copy of the app's package to write comments into. */
    private File apk() throws Exception {
        // A temporary file is written to instead of the real package, so the app's own code path
        // is never altered.
        File apk = File.createTempFile("game", ".apk");
        Files.copy(Paths.get(app.getPackageCodePath()), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    /**
     * With no comment in the package, the ids are expected from the meta-data, and the channel is
     * the UMENG_CHANNEL value up to its underscore.
     */
    @Test
    public void channelIdsComeFromChannelConfigAndTheMetaData() throws Exception {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("Self_RecommenderID", 555);
        meta.putString("UMENG_CHANNEL", "310201_store");
        // The second argument is false in every call shown here.
        CtChannelInfoSDK.getInstance().init(app, false);
        assertEquals("310201", BusinessUtils.getTcyChannel());
        assertEquals("11001", BusinessUtils.getTcyPayChannel());
        assertEquals("555", BusinessUtils.getTcyPromoter());
        assertEquals("310201_store", BusinessUtils.getTcyUmengChannel());

        // The promoter is kept in the app's files for the next start.
        final File kept = new File(app.getFilesDir(), app.getPackageName() + ".txt");
        // The file may be written after init returns, so the test polls until it has content
        // before simulating the restart.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return kept.length() > 0;
            }
        });
        // With the meta-data entry gone, the promoter read on the next init can only come from the
        // kept file.
        meta.remove("Self_RecommenderID");
        // Resets the singleton again and rebuilds the same JSON values.
        fresh();
        CtChannelInfoSDK.getInstance().init(app, false);
        assertEquals("555", BusinessUtils.getTcyPromoter());
    }

    /** Reads the channel info from a copy of the app's package with the given comment. */
    private void channelIdsComeFromTheComment(String text) throws Exception {
        final File apk = apk();
        // The synchronous write returns whether it succeeded. Asserting it keeps a failed write
        // from showing up later as a misleading id mismatch.
        assertTrue(CtCommentTool.writeApkComment(apk.getPath(), text));
        // The wrapper keeps the real app for everything except the code path, which points init at
        // the commented copy.
        CtChannelInfoSDK.getInstance().init(new ContextWrapper(app) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        }, false);
        assertEquals("310300", BusinessUtils.getTcyChannel());
        assertEquals("12001", BusinessUtils.getTcyPayChannel());
        assertEquals("777", BusinessUtils.getTcyPromoter());
        assertEquals("310300_store", BusinessUtils.getTcyUmengChannel());
    }

    @Test
    public void channelIdsComeFromACommentWrittenIntoTheApk() throws Exception {
        channelIdsComeFromTheComment(comment);
    }

    /** The form the class documents: the promoter beside the package, not in it. */
    @Test
    public void thePromoterMayStandBesideThePackage() throws Exception {
        // The promoter is removed from the nested package and put at the top level, yet all four
        // ids must still be read.
        JSONObject bare = new JSONObject(tcyPackage);
        bare.remove("tcy_promoter");
        channelIdsComeFromTheComment(new JSONObject().put("tcy_promoter", "777").put("tcy_package", bare.toString()).toString());
    }

    /** Opens the APK as a zip, which must still hold the manifest, and gives its comment. */
    private static String zipComment(File apk) throws Exception {
        // A comment written in the wrong place would break the zip's central directory. Checking
        // that the manifest entry can still be found catches that.
        ZipFile zip = new ZipFile(apk);
        try {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
            // ZipFile.getComment returns null when the archive has no comment, which is what the
            // delete assertions rely on.
            return zip.getComment();
        } finally {
            zip.close();
        }
    }

    @Test
    public void aWrittenCommentIsReadBackReplacedAndDeleted() throws Exception {
        String path = apk().getPath();
        // Callbacks may come on another thread, so results go through a blocking queue.
        final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
        WriteCallback callback = new WriteCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(int errorType, String message) {
                results.add(errorType + " " + message);
            }
        };
        // Over 256 bytes, so that both bytes of the zip's comment length are in use.
        String longer = new JSONObject(comment).put("note", String.format("%300s", "")).toString();
        CtCommentTool.writeApkComment(path, longer, callback);
        // poll returns null after 20 seconds, so a missing callback fails the assertion instead of
        // hanging the test.
        assertEquals("ok", results.poll(20, TimeUnit.SECONDS));
        assertEquals(longer, CtCommentTool.getApkComment(path));
        assertEquals(tcyPackage, CtCommentTool.getApkCommentValueByKey(path, "tcy_package"));
        // Writing a shorter comment over the longer one must leave no trailing bytes of the old
        // one, as the equality check below shows.
        CtCommentTool.writeApkComment(path, comment, callback);
        assertEquals("ok", results.poll(20, TimeUnit.SECONDS));
        assertEquals(comment, CtCommentTool.getApkComment(path));

        assertTrue(CtCommentTool.writeApkComment(path, longer));
        CtCommentTool.deleteApkComment(path, callback);
        assertEquals("ok", results.poll(20, TimeUnit.SECONDS));
        // Checked on the raw zip as well as through the tool, so a delete that left an empty
        // comment behind would still be caught.
        assertNull(zipComment(new File(path)));
        // After a delete, writing twice in a row must still end with exactly the second comment.
        assertTrue(CtCommentTool.writeApkComment(path, longer));
        assertTrue(CtCommentTool.writeApkComment(path, comment));
        assertEquals(comment, CtCommentTool.getApkComment(path));

        assertTrue(CtCommentTool.writeApkComment(path, longer));
        assertTrue(CtCommentTool.deleteApkComment(path));
        assertNull(CtCommentTool.getApkComment(path));
        assertNull(zipComment(new File(path)));
    }
}
