package com.lordara.base.utils;

import android.util.Log;

import com.lordara.base.debug.logger.Logger;

/**
 * Log calls of the base SDK parts; they go to Logger.
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Logger.warning(tag, msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
