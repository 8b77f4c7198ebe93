package com.ipmacro.ppcore;

import android.os.SystemClock;

/** Stand-in for PPCore's timer: milliseconds since the last reset. */
public class Timer {
    private long start = SystemClock.elapsedRealtime();

    public void reset() {
        start = SystemClock.elapsedRealtime();
    }

    public long getTime() {
        return SystemClock.elapsedRealtime() - start;
    }
}
