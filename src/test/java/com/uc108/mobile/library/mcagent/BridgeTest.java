/*
 * Tests what the game's scripts get from the bridge. This covers device ids, memory, meta-data,
 * network type, battery, clipboard, voice recording and playback, ping and share links. Most tests
 * launch the game through Game and wait for its "started" line. They then call DeviceUtils or
 * BusinessUtils and check either the returned values or the native callback lines that Game.await
 * waits for. A test seeds Identification's key file, system services or Robolectric shadows before
 * the call it checks, and then clears Identification's static cache so the file is read again.
 */
package com.uc108.mobile.library.mcagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dallalia.sdk.plugin.AppProtocol;
import com.uc108.mobile.mdevicebase.AESUtils;
import com.uc108.mobile.mdevicebase.Identification;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import testsupport.Game;

/** What the game scripts ask the bridge for, with the game started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<?> game;

    /**
     * Runs before every test, so each test starts with a new Game log.
     */
    @Before
    public void log() throws Exception {
        Game.newLog();
    }

    @After
    public void end() {
        // Stays null in tests that never call start, which then have nothing to tear down.
        if (game != null) {
            game.pause().stop().destroy();
        }
    }

    private void start() throws Exception {
        game = Game.launch();
        Game.await("started");
    }

    /**
     * getDeclaredField only looks at the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * Builds an active connected network of the given type. The type name is set by reflection
     * because newInstance takes none.
     */
    private static NetworkInfo connected(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** A key file such as an earlier start left, read afresh as on a new process. */
    private void keyFile(JSONObject ids) throws Exception {
        // The file holds the raw salt first and then the hex of the encrypted JSON, in that order.
        // The key is derived from Identification's safety code and this salt.
        byte[] salt = AESUtils.createSalt();
        byte[] encrypted = AESUtils.encrypt(AESUtils.getRawKey(Identification.s_saftyCode, salt), ids.toString().getBytes());
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "sysconfig.akf"));
        try {
            out.write(salt);
            out.write(AESUtils.toHex(encrypted).getBytes());
        } finally {
            out.close();
        }
        // Clearing the static cache makes the next Identification read the file instead of reusing
        // a value from an earlier test.
        Field cached = Identification.class.getDeclaredField("s_MacAddress");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void deviceFactsComeFromTheKeyFileTheSystemAndTheEngine() throws Exception {
        // plugin_a gives the MAC, plugin_b the IMEI, plugin_c both the system id and the IMSI, and
        // plugin_d the hall unique id.
        keyFile(new JSONObject().put("plugin_a", "AABBCCDDEEFF").put("plugin_b", "dev-2").put("plugin_c", "and-3")
                .put("plugin_d", "1500000000000"));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4294967296 bytes, or 4 GiB, and is expected back unchanged in totalbytes.
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The shadows are set before launch, so that whatever the game reads at start already sees
        // them.
        start();

        assertEquals("AABBCCDDEEFF", DeviceUtils.getMacAddress());
        assertEquals("dev-2", DeviceUtils.getIMEI());
        assertEquals("and-3", DeviceUtils.getSystemId());
        assertEquals("and-3", DeviceUtils.getIMSI());
        assertEquals("1500000000000", DeviceUtils.getHallUniqueID());
        assertEquals(4L << 30, field(DeviceUtils.getRuntimeMemoryInfo(), "totalbytes"));
        assertEquals("false", DeviceUtils.getMetaDataValue("GameDebugMode", ""));
        assertEquals("2.0.20181113", BusinessUtils.getEngineVersion());
        assertEquals("1881001", BusinessUtils.getAppID());
        assertEquals("game", BusinessUtils.getAppCode());

        // The same shadow is changed between calls, so each getNetWorkType reads the current
        // active network. Wi-Fi gives 3, mobile LTE gives 4, and no network gives 0.
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        network.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI, "WIFI"));
        assertEquals(3, DeviceUtils.getNetWorkType());
        network.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(4, DeviceUtils.getNetWorkType());
        network.setActiveNetworkInfo(null);
        assertEquals(0, DeviceUtils.getNetWorkType());

        // The broadcast is sticky, so it is also delivered to a receiver registered after it was
        // sent. Status 2 and level 80 must reach the engine unchanged.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2).putExtra("level", 80));
        Game.await("nativeOnGameBatteryInfoChanged {batteryState=2, batteryLevel=80}");
    }

    @Test
    public void withoutEngineKeyFileOrMetaDataTheBridgeGivesItsDefaults() throws Exception {
        // The plugins report ready before the engine has handed over its protocol.
        BusinessUtils.onPluginReady(null);

        // Cleared before building so the key file paths and hard id come from disk, not from
        // another test's cache.
        ReflectionHelpers.setStaticField(Identification.class, "s_MacAddress", null);
        Identification ids = new Identification(app);
        // Both copies of the key file damaged, read afresh as on a new process.
        for (String path : new String[] {ids.getAccountKeyFilePathInside(), ids.getAccountKeyFilePath()}) {
            Files.write(Paths.get(path), "damaged".getBytes());
        }
        // Cleared again, since building Identification above may have filled the cache from the
        // key file as it was before it was damaged.
        ReflectionHelpers.setStaticField(Identification.class, "s_MacAddress", null);
        assertEquals("0000000000000000000000000000000", new Identification(app).getHardID());

        // With no meta-data at all, the debug-mode check is expected to return false rather than
        // fail.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertFalse(ids.gameDebugMode());
    }

    @Test
    public void theClipboardGivesBackWhatWasCopied() throws Exception {
        start();
        DeviceUtils.copyToClipboard("room 42");
        assertEquals("room 42", DeviceUtils.getClipboardContent());
    }

    @Test
    public void aVoiceIsRecordedWithTheMicrophoneAndPlayedToItsEnd() throws Exception {
        start();
        // Without the RECORD_AUDIO permission, recording must refuse to start.
        assertFalse(DeviceUtils.startVoiceRecording());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(DeviceUtils.startVoiceRecording());
        // The recorder is a static field of VoiceHelper, so the shadow inspects the same instance
        // the game configured.
        ShadowMediaRecorder recorder = shadowOf(VoiceHelper.mRecorder);
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, recorder.getOutputFormat());
        assertEquals(8000, recorder.getAudioSamplingRate());
        File amr = new File(recorder.getOutputPath());
        // The file name is the user id, an underscore and 15 digits.
        assertTrue(amr.getName().matches(AppProtocol.getInstance().getUserId() + "_\\d{15}\\.amr"));
        // Robolectric's recorder writes nothing; these bytes stand for what the microphone gave.
        Files.write(amr.toPath(), "#!AMR\n".getBytes());
        VoiceHelper.Record record = (VoiceHelper.Record) DeviceUtils.finishVoiceRecording();
        assertEquals(amr.getPath(), record.path);

        // Registers a 500 ms length for this path. The shadow player needs that to know when
        // playback ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.path), new ShadowMediaPlayer.MediaInfo(500, 0));
        DeviceUtils.playVoice(record.path, 7);
        // Idling 600 ms, past the 500 ms length, lets playback complete. The completion callback
        // then reports handler 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Game.await("nativeOnFinishVoicePlaying handler=7 event=done");
    }

    @Test
    public void aPingGivesTheDelayAndTheLoss() throws Exception {
        start();
        // A bare "-f" instead of the JSON request is refused with false.
        assertFalse(DeviceUtils.ping("-f", 3));
        assertTrue(DeviceUtils.ping("{\"host\":\"127.0.0.1\",\"count\":\"2\"}", 3));
        // Space-separated fields. Index 2 is ip=, 3 is delay=, 4 is loss= and 5 is msg=, after the
        // callback name and handler.
        String[] result = Game.await("nativeOnPingResult handler=3").split(" ");
        assertEquals("ip=127.0.0.1", result[2]);
        // The "delay=" prefix is removed before parsing the number.
        assertTrue(Float.parseFloat(result[3].substring("delay=".length())) > 0);
        assertEquals("loss=0", result[4]);
        assertEquals("msg=PING", result[5]);
    }

    @Test
    public void aShareLinkDecodesToItsTextUnlessChanged() {
        // The text is carried in the data query parameter of the given base URL.
        String link = BusinessUtils.encodeShareUrl("room 42 & more", "https://share.example/join");
        assertTrue(link.startsWith("https://share.example/join?data="));
        assertEquals("room 42 & more", BusinessUtils.decodeShareUrl(link));
        // Changing the start of the data value must make decoding give an empty string rather than
        // garbled text.
        assertEquals("", BusinessUtils.decodeShareUrl(link.replace("data=", "data=x")));
    }
}
