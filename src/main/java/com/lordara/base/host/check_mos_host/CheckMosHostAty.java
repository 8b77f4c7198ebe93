package com.lordara.base.host.check_mos_host;

import android.app.Activity;
import android.text.TextUtils;

import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.SystemPropertyUtils;

/**
 * Watches the "ro.mos.host" system property, which pins the API host when the request's host
 * filter is on (HttpClient, push). Each change of the pinned host is logged, at start-up
 * (activity null) and when a screen starts.
 */
public class CheckMosHostAty {

    private static final String TAG = "CheckMosHost";
    private static String lastHost = "";

    public static synchronized void checkHost(Activity activity) {
        String host = SystemPropertyUtils.get("ro.mos.host", "");
        if (!TextUtils.equals(host, lastHost)) {
            lastHost = host;
            String where = activity == null ? "start" : activity.getLocalClassName();
            Logger.warn(TAG, TextUtils.isEmpty(host) ? "no pinned host (" + where + ")" : "API host pinned to " + host + " (" + where + ")");
        }
    }
}
