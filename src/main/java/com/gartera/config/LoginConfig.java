/*
 * Reads the ppcore_login_type integer resource once, through SdkCore's context, when getInstance()
 * first runs, and returns that cached value from getPpcoreLoginType() afterwards.
 */
package com.gartera.config;

import com.gartera.sdk.R;

/**
 * The login type handed to PPCore.login.
 */
public class LoginConfig {
    private static LoginConfig instance;
    private final int ppcoreLoginType;

    private LoginConfig() {
        ppcoreLoginType = SdkCore.getInstance().getContext().getResources().getInteger(R.integer.ppcore_login_type);
    }

    public static synchronized LoginConfig getInstance() {
        if (instance == null) {
            instance = new LoginConfig();
        }
        return instance;
    }

    public int getPpcoreLoginType() {
        return ppcoreLoginType;
    }
}
