package com.privonor.android.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands objects across an Intent: the sender registers one under a new key and puts the key in the
 * Intent, the receiver takes the object back once with that key.
 */
public class PrivonorObject {
    private static final AtomicLong sLastKey = new AtomicLong();
    private static final Map<Long, Object> sObjects = new ConcurrentHashMap<>();

    public static long registerObject(Object object) {
        long key = sLastKey.incrementAndGet();
        sObjects.put(key, object);
        return key;
    }

    /**
     * Returns the object registered under the key and forgets it; null for an unknown key.
     */
    public static Object getRegisteredObject(long key) {
        return sObjects.remove(key);
    }
}
