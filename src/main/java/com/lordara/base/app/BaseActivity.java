/*
 * An abstract AppCompat screen that names itself for reports, keeps a map of extra report values
 * and asks only for runtime permissions not yet granted.
 */
package com.lordara.base.app;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base screen of the app. BaseApplication titles each resumed screen (when exposure reporting is
 * allowed for it) from getReportPageName() and getReportParams().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Compare this code in onRequestPermissionsResult to spot the answer to
     * requestRuntimePermissions.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * One map per screen, handed out as-is, so changes a subclass makes show up in later reports
     * from that screen.
     */
    private final Map<String, Object> reportParams = new HashMap<>();

    protected abstract String getActivityName();

    /**
     * Defaults to the subclass's activity name; override it to report a different page name.
     */
    public String getReportPageName() {
        return getActivityName();
    }

    /**
     * The extra values reported with this page; subclasses put into it.
     */
    public Map<String, Object> getReportParams() {
        return reportParams;
    }

    /**
     * Asks for the permissions not yet granted, with request code 1; the answer comes to
     * onRequestPermissionsResult. Nothing is asked when all are granted.
     */
    protected void requestRuntimePermissions(String[] permissions) {
        // Collects only the denied permissions. For {CAMERA, RECORD_AUDIO} with CAMERA already
        // granted, only RECORD_AUDIO is requested.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Requests all missing permissions in one dialog batch under request code 1.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }
}
