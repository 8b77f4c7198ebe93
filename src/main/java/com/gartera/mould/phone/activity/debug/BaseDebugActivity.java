/*
 * Common base for the debug screens: it gives them a fixed activity name and overrides
 * onWindowFocusChanged with an empty body.
 */
package com.gartera.mould.phone.activity.debug;

import android.support.annotation.NonNull;

import com.gartera.mould.phone.activity.PhoneBaseActivity;

public class BaseDebugActivity extends PhoneBaseActivity {

    @NonNull
    @Override
    protected String getActivityName() {
        return "手机端调试界面";
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
