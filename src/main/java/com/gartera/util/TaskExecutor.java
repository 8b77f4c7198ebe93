/*
 * A singleton wrapper around one fixed thread pool that runs tasks passed to execute.
 */
package com.gartera.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pool for short blocking work (HTTP fetches).
 */
public class TaskExecutor {
    private static TaskExecutor instance;
    /**
     * At most four tasks run at once, and any further tasks wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
