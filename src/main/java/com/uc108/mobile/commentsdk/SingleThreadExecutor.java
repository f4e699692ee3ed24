package com.uc108.mobile.commentsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the file writes, so they run one after another.
 */
public class SingleThreadExecutor {
    private static final SingleThreadExecutor instance = new SingleThreadExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SingleThreadExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
