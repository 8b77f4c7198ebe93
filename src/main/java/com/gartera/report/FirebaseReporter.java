/*
 * Queues each report as its action id, a colon and its JSON text. report, afterReport and flush
 * all hold the object's lock, so the list is never read while another call is adding to it.
 */
package com.gartera.report;

import android.content.Context;

import com.gartera.bean.report.BaseUdpReport;
import com.gartera.util.JsonUtil;
import com.gartera.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase Analytics wrapper: the Firebase SDK is not part of this build, so
 * nothing is sent. Reports are kept in memory until flush, which logs and drops them.
 */
public class FirebaseReporter {
    private static final String TAG = "FirebaseReporter";
    private final List<String> pending = new ArrayList<>();

    public void init(Context context) {
        LogUtil.info(TAG, "init " + context.getPackageName());
    }

    public synchronized void report(BaseUdpReport report) {
        pending.add(report.actionId() + ":" + JsonUtil.toJson(report));
    }

    public synchronized void afterReport() {
        LogUtil.debug(TAG, "pending " + pending.size());
    }

    public synchronized void flush() {
        // Logs the entries in the order they were reported, then empties the list; afterReport
        // only logs the size and keeps the entries.
        for (String event : pending) {
            LogUtil.info(TAG, "event " + event);
        }
        pending.clear();
    }
}
