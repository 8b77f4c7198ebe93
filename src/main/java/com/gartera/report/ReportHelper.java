/*
 * Routes reports and lifecycle calls to the Umeng tracker, which is always present, and to
 * ComScore and Firebase reporters, which exist only when their bool resources are true at init.
 * Before init only the tracker receives anything. report dispatches to the tracker and Firebase,
 * then calls Firebase's afterReport.
 */
package com.gartera.report;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.gartera.bean.report.BaseUdpReport;
import com.gartera.util.LogUtil;
import com.gartera.sdk.R;

public class ReportHelper {
    private static ReportHelper instance;

    private UmengTracker tracker;
    private CommonReportParams params;
    private ComScoreReporter comScoreReporter;
    private FirebaseReporter firebaseReporter;

    private ReportHelper() {
        tracker = new UmengTracker();
        params = new CommonReportParams();
    }

    public static synchronized ReportHelper getInstance() {
        if (instance == null) {
            instance = new ReportHelper();
        }
        return instance;
    }

    public void init(Context ctx) {
        Resources res = ctx.getResources();
        boolean isReportToComScore = res.getBoolean(R.bool.report_to_com_score);
        boolean isReportToFirebase = res.getBoolean(R.bool.report_to_fire_base);

        Log.i("ReportHelper", "isReportToComScore:" + isReportToComScore);
        Log.i("ReportHelper", "isReportToFirebase:" + isReportToFirebase);

        // Common parameters are filled here, not in the constructor.
        params.putCommonParams();

        // A second init replaces a reporter only when its flag is true; one created earlier is
        // kept when the flag is false.
        if (isReportToComScore) {
            comScoreReporter = new ComScoreReporter();
        }

        if (isReportToFirebase) {
            firebaseReporter = new FirebaseReporter();
        }

        if (comScoreReporter != null) {
            comScoreReporter.init(ctx);
        }
        if (firebaseReporter != null) {
            firebaseReporter.init(ctx);
        }
    }

    public void onResume(Context ctx) {
        if (comScoreReporter != null) {
            comScoreReporter.onResume();
        }
        tracker.onResume(ctx);
    }

    public void onPause(Context ctx) {
        if (comScoreReporter != null) {
            comScoreReporter.onPause();
        }
        tracker.onPause(ctx);
    }

    public void flushFirebase() {
        if (firebaseReporter != null) {
            firebaseReporter.flush();
        }
    }

    public void report(BaseUdpReport report) {
        dispatchReport(report);
        // Runs after dispatch even when the report was null and dropped.
        if (firebaseReporter != null) {
            firebaseReporter.afterReport();
        }
    }

    private void dispatchReport(BaseUdpReport report) {
        if (report == null) {
            LogUtil.error(TAG, "report data is null");
            return;
        }

        // The tracker receives every non-null report, whatever the resource flags say.
        tracker.trackEvent(report);

        if (firebaseReporter != null) {
            firebaseReporter.report(report);
        }
    }

    private static final String TAG = "ReportHelper";
}
