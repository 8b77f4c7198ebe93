/*
 * Captures one finished usage session as a serializable record: the constructor takes the reason
 * and start time, reads the clock once, and derives the duration and both formatted timestamps
 * from that one reading.
 */
package com.zalnotix.base.reporter.app_online_duration.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One usage session from startMillis until now (its creation).
 */
public class AppOnLineDurationBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mReport;
    /**
     * Milliseconds.
     */
    public long mDuration;
    public String mStartTime;
    public String mEndTime;

    public AppOnLineDurationBean(String report, long startMillis) {
        // A single clock read feeds both mDuration and mEndTime, so the two always agree; a start
        // 1000 ms ago gives mDuration 1000.
        long end = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        mReport = report;
        mDuration = end - startMillis;
        mStartTime = format.format(new Date(startMillis));
        mEndTime = format.format(new Date(end));
    }

    @Override
    public String toString() {
        return "AppOnLineDurationBean{mReport=" + mReport + ", mDuration=" + mDuration
                + ", mStartTime=" + mStartTime + ", mEndTime=" + mEndTime + "}";
    }
}
