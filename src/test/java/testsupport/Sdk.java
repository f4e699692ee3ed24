/*
 * Acts as a JUnit rule that gives each test a fresh SDK. before() starts the stub server, saves
 * the configured plugin and swaps in the test's plugin if one was given, clears the remembered
 * users, and inits the wrapper on a plain activity with a listener that records every callback.
 * after() destroys the wrapper and puts the saved plugin back. Tests read the recorded codes in
 * arrival order through next(), which does not remove anything from exts.
 */
package testsupport;

import android.app.Activity;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.plugin.DallaliaPluginWrapper;
import com.dallalia.sdk.plugin.PluginProtocol;
import com.dallalia.sdk.plugin.callback.DallaliaSDKListener;
import com.dallalia.sdk.utils.DallaliaUserUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The game's side of the SDK for each test: a plain activity inits the wrapper with no remembered users; keeps what the listener hears. */
public final class Sdk extends ExternalResource {
    public final List<Hashtable<String, String>> exts = new ArrayList<>();
    public Activity activity;
    private final List<Integer> codes = new ArrayList<>();
    private final PluginProtocol plugin;
    private PluginProtocol configured;

    public Sdk() {
        this(null);
    }

    /** With the plugin in the configured one's place until the test ends. */
    public Sdk(PluginProtocol plugin) {
        this.plugin = plugin;
    }

    @Override
    protected void before() throws Exception {
        StubServer.start();
        // Read before any swap, so after() can restore this plugin whether or not the test
        // replaced it.
        configured = DallaliaPluginWrapper.getPlugin();
        if (plugin != null) {
            // The manager's "plugin" field is set by reflection; with the no-argument constructor
            // the configured plugin stays in place.
            ReflectionHelpers.setField(DallaliaSDKManager.getInstance(), "plugin", plugin);
        }
        // The common user file is deleted and user info refreshed before init, so the wrapper
        // starts with no remembered users.
        new File(UserUtils.getCommonUslPath()).delete();
        DallaliaUserUtils.freshUserInfo();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DallaliaPluginWrapper.init(activity, new DallaliaSDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> ext) {
                // codes and exts each grow by one entry per callback, so the n-th ext belongs to
                // the n-th code heard.
                codes.add(code);
                exts.add(ext);
            }
        });
    }

    @Override
    protected void after() {
        DallaliaPluginWrapper.onDestroy(activity);
        ReflectionHelpers.setField(DallaliaSDKManager.getInstance(), "plugin", configured);
    }

    /** The next listener code. */
    public int next() throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty();
            }
        });
        // Removing the head returns each code once, in arrival order; if none arrives within
        // Await's limit, the call fails with a timeout.
        return codes.remove(0);
    }
}
