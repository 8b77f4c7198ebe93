/*
 * Formats and parses times with SimpleDateFormat in the device's default time zone. Millisecond
 * durations become "HH:MM:SS", and millisecond instants become "yyyyMMdd" day strings. Day strings
 * parse back to second-based timestamps at local midnight, and getDaysAgoTimestamp uses both
 * directions.
 */
package com.gartera.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtil
{
    /**
     * The builder and formatter are shared across calls; formatDuration empties the builder before
     * each format so results do not accumulate.
     */
    private  static final StringBuilder builder = new StringBuilder();
    private  static final Formatter formatter = new Formatter(builder, Locale.getDefault());

    public static String formatDuration(int duration)
    {
       // For example, 3723000 ms gives hour 1, minute 2 and second 3, so "01:02:03". Hours do not
       // wrap, so 90000000 ms gives "25:00:00".
       int second = duration / 1000 % 60;
        int minute = duration / 1000 / 60 % 60;
        int hour = duration / 1000 / 3600;
        builder.setLength(0);
        // Formatter.toString returns the whole builder contents, which is why the builder is reset
        // on the line above.
        return formatter.format("%02d:%02d:%02d", hour, minute, second).toString();
    }


    /**
     * 当前时间   eg: 20200122
     */
    public static String getCurrentDate()
    {
        return formatDateTime(System.currentTimeMillis(), "yyyyMMdd");
    }

    /**
     * The value is milliseconds since the epoch.
     */
    public static String formatDate(long millis)
    {
        return formatDateTime(millis, "yyyyMMdd");
    }

    public static long getDaysAgoTimestamp(int day)
    {
        // The result is in seconds. Day 1 gives today's local midnight, and day 7 subtracts 6 ×
        // 86400 = 518400 seconds, giving midnight six days earlier.
        return parseDateTime(getCurrentDate(), "yyyyMMdd") - (day - 1) * 24 * 3600;
    }


    public static long parseDate(String strDate)
    {
        return parseDateTime(strDate, "yyyyMMdd");
    }

    @SuppressLint("SimpleDateFormat")
    private static long parseDateTime(String strDate, String formatRule)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(formatRule);
        try
        {
            //解析字符串时间，返回Date类型
            Date date = formatter.parse(strDate);
            //返回一个10位整数的秒级时间戳
            return date.getTime() / 1000;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            // A string that does not parse yields 0 rather than an exception.
            return 0;
        }
    }


    @SuppressLint("SimpleDateFormat")
    private static String formatDateTime(long millis, String formatRule)
    {

        Date date = new Date(millis);

        //Date 是和日期、毫秒级时间相关的类，将日期格式化是 日期格式类（SimpleDateFormat）
        SimpleDateFormat formatter = new SimpleDateFormat(formatRule);

        //format更偏向于日期格式转换，使日期或者日期毫秒数转化为指定日期格式的字符串。
        String strDate = formatter.format(date);

        return strDate;
    }

}
