/*
 * Counts onResume calls once init has run, and logs each resume and pause with that count. Before
 * init, both lifecycle calls do nothing, and onPause never changes the count.
 */
package com.gartera.report;

import android.content.Context;

import com.gartera.util.LogUtil;

/**
 * Stand-in for the comScore analytics wrapper: the comScore SDK is not part of this build, so
 * nothing is sent. It counts the app's foreground sessions in memory and logs them.
 */
public class ComScoreReporter {
    private static final String TAG = "ComScoreReporter";
    /**
     * Grows by one on each resume after init and is never reset.
     */
    private int resumeCount;
    private boolean started;

    public void init(Context context) {
        started = true;
        LogUtil.info(TAG, "init " + context.getPackageName());
    }

    public void onResume() {
        if (!started) return;
        resumeCount++;
        LogUtil.debug(TAG, "onResume " + resumeCount);
    }

    public void onPause() {
        if (!started) return;
        LogUtil.debug(TAG, "onPause " + resumeCount);
    }
}
