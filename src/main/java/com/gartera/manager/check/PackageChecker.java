/*
 * Posts one check to the main looper that reads UserSession.hasEffectivePackages() and calls
 * onPassed() or onFailed(). The check is posted even when start() runs on the main thread, so it
 * runs only after the current main-thread task finishes.
 */
package com.gartera.manager.check;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartera.session.UserSession;

/**
 * Quick local check of the packages the login left in the session. The result is posted, so the
 * caller may finish setting up before it arrives.
 */
public class PackageChecker {
    private boolean handled;

    public void start(Context context, final PackageChecks.Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handled = UserSession.getInstance().hasEffectivePackages();
                if (handled) {
                    callback.onPassed();
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * True once the check passed (and asked for a recheck itself).
     */
    public boolean isHandled() {
        // False until the posted check has run, and false after a failed check.
        return handled;
    }
}
