/*
 * Static helper that tints an activity's status bar from a colour resource and leaves older
 * platforms unchanged.
 */
package com.gartera.mould.phone.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * Colours the status bar (API 21 and up) with a colour resource.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the bar's background, so the colour would
            // not show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
