/*
 * Process-wide singleton that init() gives the application context, derived from any context
 * passed so that an Activity is not held. getActivityClass() always returns
 * BaseNotAuthorizedActivity.
 */
package com.gartera.manager.init;

import android.app.Activity;
import android.content.Context;

import com.gartera.activity.BaseNotAuthorizedActivity;

/**
 * App-start setup for the background services (time sync, token check). getActivityClass() is
 * the screen they open on their own (not authorised), which the app keeps out of exposure reports.
 */
public class ServiceInitializer {
    private static ServiceInitializer instance;
    private Context context;

    public static synchronized ServiceInitializer getInstance() {
        if (instance == null) {
            instance = new ServiceInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }


    public Class<? extends Activity> getActivityClass() {
        return BaseNotAuthorizedActivity.class;
    }
}
