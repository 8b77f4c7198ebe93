/*
 * A single-instance enum that sends each uncaught exception to the current CrashCallback, or else
 * to the handler it captured.
 */
package com.lordara.base.debug;

/**
 * The base layer's uncaught-exception handler. It hands the crash to the app's CrashCallback; with
 * none set, to the handler that was the default before it.
 */
public enum CrashHandler implements Thread.UncaughtExceptionHandler {
    INSTANCE;

    /**
     * Read once, when INSTANCE is first created, so the fallback is whatever handler was the
     * default at that moment.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Volatile, so a callback set on one thread is seen by a crash on another.
     */
    private volatile CrashCallback callback;

    public void setCrashCallback(CrashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Reads the field once, so a concurrent setCrashCallback(null) cannot cause a null call
        // between the check and the use.
        CrashCallback cb = callback;
        if (cb != null) {
            cb.uncaughtException(t, e);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
