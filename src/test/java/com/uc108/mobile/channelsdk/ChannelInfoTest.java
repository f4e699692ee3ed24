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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

import testsupport.Await;

/** The channel ids the game reads through BusinessUtils, and the APK comment they may come from. */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String tcyPackage;
    private String comment;

    /** A new process: the channel info is read anew. */
    @Before
    public void fresh() throws Exception {
        Field instance = CtChannelInfoSDK.class.getDeclaredField("channelSDK");
        instance.setAccessible(true);
        instance.set(null, null);
        tcyPackage = new JSONObject().put("tcy_channel", "310300").put("tcy_promoter", "777")
                .put("tcy_pay_channel", "12001").put("tcy_umeng_channel", "310300_store").toString();
        comment = new JSONObject().put("tcy_package", tcyPackage).toString();
    }

    /** A copy of the app's package to write comments into. */
    private File apk() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        Files.copy(Paths.get(app.getPackageCodePath()), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    @Test
    public void channelIdsComeFromChannelConfigAndTheMetaData() throws Exception {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putInt("Self_RecommenderID", 555);
        meta.putString("UMENG_CHANNEL", "310201_store");
        CtChannelInfoSDK.getInstance().init(app, false);
        assertEquals("310201", BusinessUtils.getTcyChannel());
        assertEquals("11001", BusinessUtils.getTcyPayChannel());
        assertEquals("555", BusinessUtils.getTcyPromoter());
        assertEquals("310201_store", BusinessUtils.getTcyUmengChannel());

        // The promoter is kept in the app's files for the next start.
        File kept = new File(app.getFilesDir(), app.getPackageName() + ".txt");
        Await.until(() -> kept.length() > 0);
        meta.remove("Self_RecommenderID");
        fresh();
        CtChannelInfoSDK.getInstance().init(app, false);
        assertEquals("555", BusinessUtils.getTcyPromoter());
    }

    @Test
    public void channelIdsComeFromACommentWrittenIntoTheApk() throws Exception {
        File apk = apk();
        assertTrue(CtCommentTool.writeApkComment(apk.getPath(), comment));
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
    public void aWrittenCommentIsReadBackAndDeleted() throws Exception {
        File apk = apk();
        List<String> results = new CopyOnWriteArrayList<>();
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
        CtCommentTool.writeApkComment(apk.getPath(), comment, callback);
        Await.until(() -> results.size() == 1);
        assertEquals("ok", results.get(0));
        assertEquals(comment, CtCommentTool.getApkComment(apk.getPath()));
        assertEquals(tcyPackage, CtCommentTool.getApkCommentValueByKey(apk.getPath(), "tcy_package"));
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
        }

        CtCommentTool.deleteApkComment(apk.getPath(), callback);
        Await.until(() -> results.size() == 2);
        assertEquals("ok", results.get(1));
        assertNull(CtCommentTool.getApkComment(apk.getPath()));
        try (ZipFile zip = new ZipFile(apk)) {
            assertNull(zip.getComment());
        }
    }
}
