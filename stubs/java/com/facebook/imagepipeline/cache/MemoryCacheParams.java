/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): the limits of the decoded-
 * image memory cache, which the replacement doesn't keep: each fetch decodes anew.
 */
package com.facebook.imagepipeline.cache;

public class MemoryCacheParams {
    public MemoryCacheParams(int maxCacheSize, int maxCacheEntries, int maxEvictionQueueSize,
                             int maxEvictionQueueEntries, int maxCacheEntrySize) {
    }
}
