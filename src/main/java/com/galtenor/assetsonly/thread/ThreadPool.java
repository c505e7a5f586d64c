/*
 * A lazily created singleton around one cached thread pool; add hands each Runnable to it to run
 * later.
 */
package com.galtenor.assetsonly.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor.
 */
public class ThreadPool {
    private static ThreadPool instance;
    /**
     * A cached pool reuses idle threads and starts a new one whenever none is idle, with no upper
     * bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized so that concurrent first calls still make only one instance.
     */
    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void add(Runnable runnable) {
        executor.execute(runnable);
    }
}
