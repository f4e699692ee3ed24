/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): a supplier of a value.
 */
package com.facebook.common.internal;

public interface Supplier<T> {
    T get();
}
