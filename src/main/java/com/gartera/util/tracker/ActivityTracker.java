/*
 * Logs how long one screen stayed in front, measured with the monotonic clock.
 */
package com.gartera.util.tracker;

import android.app.Activity;
import android.os.SystemClock;

import com.gartera.util.LogUtil;

/**
 * Times how long a screen stays in front, from resume (start) to pause (stop), and logs it.
 */
public class ActivityTracker {
    private final String page;
    private long startTime;

    public ActivityTracker(Activity activity) {
        page = activity.getClass().getSimpleName();
    }

    public void start() {
        // elapsedRealtime keeps counting through deep sleep and is not moved by changes to the
        // wall clock.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Logs the time since the last start(), so start must come first in each resume/pause pair.
     */
    public void stop() {
        LogUtil.info("ActivityTracker", page + " shown " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
