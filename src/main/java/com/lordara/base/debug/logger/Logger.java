package com.lordara.base.debug.logger;

import android.util.Log;

import com.lordara.base.app.BaseApplication;

/**
 * The base layer's log front: writes to logcat at or above the level set by
 * PlatformUtils.setLogLevel (Android Log levels, VERBOSE=2 .. ERROR=6; below 2 logs everything).
 */
public class Logger {

    private static volatile int level = Log.INFO;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    /**
     * True when at least one level is written.
     */
    public static boolean isEnabled() {
        return level <= Log.ERROR;
    }

    public static boolean isDebug() {
        return BaseApplication.isDebug();
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void warning(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= level) {
            Log.println(priority, tag, msg == null ? "null" : msg);
        }
    }
}
