/*
 * Keeps one process-wide context. init() stores the application context derived from whatever
 * context it is given, so an Activity passed in is not held. getContext() returns that stored
 * context, or BaseApplication.getContext() while init() has not run.
 */
package com.gartera.config;

import android.content.Context;

import com.lordara.base.app.BaseApplication;

/**
 * Holds the application context for the app's own stores and settings. Before init the
 * application instance stands in.
 */
public class SdkCore {
    private static SdkCore instance;
    private Context context;

    private SdkCore() {
    }

    public static synchronized SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context != null ? context : BaseApplication.getContext();
    }
}
