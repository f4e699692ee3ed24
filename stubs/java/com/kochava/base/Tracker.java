/*
 * Replacement for the Kochava tracker, v3 API (not served by Maven Central): keeps the app GUID it
 * is configured with and logs each event it is sent (tag Kochava) with that GUID, its name and
 * its data; an event sent before configure is dropped, as Kochava does. It sends nothing.
 */
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Tracker {
    private static final String TAG = "Kochava";
    private static String appGuid;

    private Tracker() {
    }

    public static synchronized void configure(Configuration configuration) {
        appGuid = configuration.appGuid;
        Log.i(TAG, "configure " + appGuid);
    }

    public static synchronized void sendEvent(Event event) {
        if (appGuid == null) {
            Log.w(TAG, "not configured, event dropped: " + event.name);
            return;
        }
        Log.i(TAG, "sendEvent " + appGuid + " " + event.name + " " + event.data);
    }

    public static final class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            return this;
        }
    }

    public static final class Event {
        private final String name;
        private final Map<String, String> data = new LinkedHashMap<>();

        public Event(String eventName) {
            name = eventName;
        }

        public Event addCustom(String key, String value) {
            data.put(key, value);
            return this;
        }

        /** Sets the standard parameter "name", as Kochava's v3 Event does; the event keeps its name. */
        public Event setName(String name) {
            data.put("name", name);
            return this;
        }
    }
}
