/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): the cache key of an image,
 * its URI.
 */
package com.facebook.cache.common;

public class SimpleCacheKey {
    private final String key;

    public SimpleCacheKey(String key) {
        this.key = key;
    }

    public String getUriString() {
        return key;
    }
}
