package com.umeng.analytics.dplus;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Umeng's dplus event API (not served): logs the event and sends nothing. */
public final class UMADplus {
    private UMADplus() {
    }

    public static void track(Context context, String event, Map<String, Object> properties) {
        Log.d("UMADplus", event + " " + properties);
    }
}
