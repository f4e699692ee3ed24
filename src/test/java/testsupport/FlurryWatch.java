package testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Watches the real Flurry SDK, which tells nothing of the events it takes: notes each event it is
 * given and the status it answers. Set for every test in robolectric.properties, so that all
 * tests share one sandbox (the native stand-ins load in one class loader only).
 */
@Implements(FlurryAgent.class)
public class FlurryWatch {
    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        FlurryEventRecordStatus status = reflector(Flurry.class).logEvent(eventId, parameters);
        events.add(eventId + " " + new TreeMap<>(parameters) + " " + status);
        return status;
    }

    @ForType(FlurryAgent.class)
    interface Flurry {
        @Static
        @Direct
        FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters);
    }
}
