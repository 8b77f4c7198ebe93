/*
 * Detects main-thread stalls for debugging: one instance runs a daemon watcher that posts a
 * flag-setting tick to the main looper, sleeps STALL_MS and treats a still-unset flag as a stall.
 * start and the static stop lock the same instance, so the running flag and watcher thread change
 * together, and stop interrupts the sleeping watcher so it exits at once. Each stall is logged
 * once with the main stack and once more when the main thread resumes.
 */
package com.zalnotix.base.uimonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordara.base.debug.logger.Logger;

/**
 * Debug watchdog: a background thread posts a tick to the main thread and, when the tick has not
 * run within STALL_MS, logs the main thread's stack (once per stall).
 */
public class UiMonitor {
    private static final String TAG = "UiMonitor";
    private static final long STALL_MS = 2000L;
    private static volatile UiMonitor instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    /**
     * Cleared by the watcher before each post and set by the tick on the main thread; volatile so
     * the watcher sees the main thread's write.
     */
    private volatile boolean ticked;
    private Thread watcher;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticked = true;
        }
    };

    private UiMonitor() {
    }

    /**
     * Creates the single instance lazily with double-checked locking on the volatile field.
     */
    public static UiMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (UiMonitor.class) {
                if (instance == null) {
                    instance = new UiMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Calling again while running does nothing; after stop a fresh watcher thread is made.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, TAG);
        // A daemon thread never keeps the process alive.
        watcher.setDaemon(true);
        watcher.start();
    }

    public static void stop() {
        UiMonitor monitor = instance;
        if (monitor != null) {
            synchronized (monitor) {
                monitor.running = false;
                if (monitor.watcher != null) {
                    monitor.watcher.interrupt();
                    monitor.watcher = null;
                }
            }
        }
    }

    private void watch() {
        long stalledFor = 0;
        while (running) {
            ticked = false;
            mainHandler.post(tick);
            try {
                Thread.sleep(STALL_MS);
            } catch (InterruptedException e) {
                return;
            }
            while (running && !ticked) {
                if (stalledFor == 0) {
                    // Logged only on the first missed check of a stall; mainStack reads the main
                    // thread's stack from this watcher thread.
                    Logger.warn(TAG, "main thread blocked for more than " + STALL_MS + " ms:\n" + mainStack());
                }
                stalledFor += STALL_MS;
                try {
                    Thread.sleep(STALL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (stalledFor > 0) {
                // Adds the first STALL_MS sleep to the count: a tick that runs 5 s late is missed
                // at the checks ending 2 s and 4 s in, leaving stalledFor 4000 and a report of
                // about 6000 ms.
                Logger.warn(TAG, "main thread resumed after about " + (stalledFor + STALL_MS) + " ms");
                stalledFor = 0;
            }
        }
    }

    private static String mainStack() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("    at ").append(e).append('\n');
        }
        return sb.toString();
    }
}
