/*
 * Shared executors and small thread helpers for the push code.
 */
package com.zalnotix.base.push.thread;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
    /**
     * Long-lived work: the socket reader, retry waits and senders waiting on SendPool.
     */
    public static final ExecutorService TaskPool = Executors.newCachedThreadPool();
    /**
     * One thread, so connects and frame writes never interleave.
     */
    public static final ExecutorService SendPool = Executors.newSingleThreadExecutor();

    public static void sendMessage(Handler handler, int what) {
        // A null handler makes this a no-op, so callers need not check for one.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Waits on the calling thread, then runs the task; an interrupt (cancel) skips the task.
     */
    public static void runDelayed(long delayMillis, Runnable task) {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            return;
        }
        task.run();
    }
}
