/*
 * Replacement for Fresco 1.10.0 (served, but its pipeline needs libimagepipeline.so, built for
 * Android's ABIs, which SoLoader can't load on the JVM; see README): the result of one fetch,
 * delivered to a subscriber.
 */
package com.facebook.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {
    T getResult();

    /** After close, nothing more is delivered. */
    boolean close();

    /** Starts the work on the executor, which then calls the subscriber. */
    void subscribe(DataSubscriber<T> dataSubscriber, Executor executor);
}
