/*
 * Formats epoch milliseconds as date text through a shared formatter.
 */
package com.lordara.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static String format(long timeMillis, SimpleDateFormat format) {
        // SimpleDateFormat is not thread-safe, so threads sharing one formatter must take turns on
        // it.
        synchronized (format) {
            return format.format(new Date(timeMillis));
        }
    }
}
