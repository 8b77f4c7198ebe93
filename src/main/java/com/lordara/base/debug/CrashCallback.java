/*
 * The callback that CrashHandler hands each uncaught exception to.
 */
package com.lordara.base.debug;

/**
 * The app's crash handling, called by CrashHandler for an uncaught exception.
 */
public interface CrashCallback {

    /**
     * Runs on the thread that crashed, with that thread and its throwable.
     */
    void uncaughtException(Thread t, Throwable e);
}
