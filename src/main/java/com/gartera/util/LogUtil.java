/*
 * Gates log output behind two static flags. init sets logEnabled from the Logger's own state, then
 * clears it when AppConfig4 reports the SDK build. init sets forceLogEnabled when a system
 * property, whose name comes from resources, equals a resource value. enableByReceiver can also
 * raise the force flag. Every level method goes through log, which prints the flag state once and
 * then drops the message unless either flag is set. Until init or enableByReceiver runs, both
 * flags are false and every message is dropped.
 */
package com.gartera.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.SystemPropertyUtils;
import com.gartera.config.AppConfig4;
import com.gartera.sdk.R;

public class LogUtil
{

    private static boolean logEnabled;
    private static boolean forceLogEnabled;
    /**
     * Starts true and is set true again by init, so the flag state is printed on the first log
     * call after each init.
     */
    private static boolean firstLogPending = true;


    public static void debug(String tag, String message)
    {
        log(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message)
    {
        log(Log.INFO, tag, message);
    }

    public static void warn(String tag, String message)
    {
        log(Log.WARN, tag, message);
    }

    public static void error(String tag, String message)
    {
        log(Log.ERROR, tag, message);
    }

    private static void log(int level, String tag, String message)
    {

        if (firstLogPending)
        {
            // This line goes straight to the platform log even when output is suppressed, so the
            // flag values are always visible.
            Log.e("GarteraLog", "" + forceLogEnabled + "\t" + logEnabled);
            firstLogPending = false;
        }
        // Returns early unless a flag is set.
        if(isLogSuppressed())
        {
            return;
        }
        // Levels other than these five are ignored silently; none of the public methods here
        // passes VERBOSE.
        switch (level)
        {
            case Log.DEBUG:
                Logger.debug(tag, message);
                break;
            case Log.INFO:
                Logger.info(tag, message);
                break;
            case Log.WARN:
                Logger.warn(tag, message);
                break;
            case Log.ERROR:
                Logger.error(tag, message);
                break;
            case Log.VERBOSE:
                Logger.verbose(tag, message);
                break;
        }

    }


    public static void init(Context context)
    {
        firstLogPending = true;
        logEnabled = Logger.isEnabled();
        // The AppConfig4 check overrides Logger.isEnabled for logEnabled only; forceLogEnabled
        // below can still turn output on.
        if (AppConfig4.getInstance().isGarteraSdk())
        {
            logEnabled = false;
        }
        Resources res = context.getResources();
        String prop = res.getString(R.string.gartera_log_prop);
        String propDefaultValue = res.getString(R.string.gartera_log_prop_default);
        String propShowValue = res.getString(R.string.gartera_log_prop_show);
        String propValue = SystemPropertyUtils.get(prop, propDefaultValue);
        // The flag is reset before the comparison, so a later init can turn forcing off, and it
        // also clears a force set earlier by enableByReceiver.
        forceLogEnabled = false;
        if (null != propValue && propValue.equals(propShowValue))
        {
            forceLogEnabled = true;
        }
    }

    public static void enableByReceiver(Context context, int value)
    {
        int logReceiverValue = context.getResources().getInteger(R.integer.gartera_log_receiver);
        // Only an exact match raises the flag, and nothing but the next init lowers it again.
        if (logReceiverValue == value)
        {
            forceLogEnabled = true;
        }
    }

    /**
     * True when logs are suppressed: neither forced nor enabled.
     */
    public static boolean isLogSuppressed()
    {
        return !(forceLogEnabled || logEnabled);
    }

    public static boolean isForceLog()
    {
        return forceLogEnabled;
    }

    public static boolean isLogEnabled()
    {
        return logEnabled;
    }

    public static void ignore(String log){}

}
