/*
 * Holds shared executors and a main-thread Handler as static fields made when the class loads,
 * plus static getters that forward to the running BaseApplication. The getters check for a missing
 * instance where a null would fail, and return false or do nothing before the application exists.
 */
package com.lordara.base.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.lordara.base.utils.config.SpHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static app-wide services (IO, cache and UI threads, the main handler) and the app state that
 * BaseApplication's getters fall back to; here the state comes from the running BaseApplication
 * (none before it is attached).
 */
public class BaseApplicationLike {

    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread whatever
     * thread calls it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    // IO jobs run one after another; runOnIOThread(..., true) starts a job at once on its own thread.
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    /**
     * A cached pool makes a new thread whenever none is idle, so urgent jobs never wait behind the
     * serial IO queue.
     */
    private static final ExecutorService IO_NOW = Executors.newCachedThreadPool();
    /**
     * A separate single thread, so cache work is ordered and is not delayed by IO jobs.
     */
    private static final ExecutorService CACHE = Executors.newSingleThreadExecutor();

    public static void runOnIOThread(Runnable runnable) {
        IO.execute(runnable);
    }

    public static void runOnIOThread(Runnable runnable, boolean now) {
        (now ? IO_NOW : IO).execute(runnable);
    }

    /**
     * Same as runOnIOThread(runnable, now), with the arguments in the other order.
     */
    public static void runOnIOThread(boolean now, Runnable runnable) {
        runOnIOThread(runnable, now);
    }

    public static void runOnCacheThread(Runnable runnable) {
        CACHE.execute(runnable);
    }

    /**
     * On the main thread the task runs at once, before this method returns; from any other thread
     * it is queued and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Null until BaseApplication has an instance.
     */
    public static Application getContext() {
        return BaseApplication.getInstance();
    }

    public static void clearActivities() {
        if (BaseApplication.getInstance() != null) {
            BaseApplication.finishAllActivities();
        }
    }

    /**
     * The null check keeps this false before the application exists.
     */
    public static boolean isDebug() {
        return BaseApplication.getInstance() != null && BaseApplication.isDebug();
    }

    public static boolean isForeground() {
        return BaseApplication.getInstance() != null && BaseApplication.isForeground();
    }

    public static BaseAppDelegate getApplicationHelper() {
        return BaseApplication.appHelper;
    }

    /**
     * The base SharedPreferences file "SP_BASE".
     */
    public static SpHelper getSpBase() {
        return BaseApplication.getSpHelper();
    }

    /**
     * Ends this process, first finishing the app's screens when finishActivities is true.
     */
    public static void killCurrProcess(boolean finishActivities) {
        // Screens are finished before the process ends; without this, nothing closes them first.
        if (finishActivities) {
            clearActivities();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
