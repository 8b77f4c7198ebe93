/*
 * A thin singleton facade: init and both getters forward to AppConfig's singleton, so the two
 * classes share one state, and initializing either one initializes both.
 */
package com.gartera.config;

import android.content.Context;

/**
 * The app and customer id, as AppConfig holds them.
 */
public class AppConfig2 {
    private static AppConfig2 instance;

    private AppConfig2() {
    }

    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2();
        }
        return instance;
    }

    /**
     * Calls AppConfig.init, which rereads the resources and the package info each time it runs.
     */
    public void init(Context context) {
        AppConfig.getInstance().init(context);
    }

    public int getAppId() {
        return AppConfig.getInstance().getAppId();
    }

    public String getCustomerId() {
        return AppConfig.getInstance().getCustomerId();
    }
}
