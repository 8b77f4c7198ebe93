/*
 * Builds the device identity cache and this install's UUID, so the first request finds both ready.
 */
package com.lordara.base.app;

import android.content.Context;

import com.lordara.base.bean.BoxIDInfo;

/**
 * Start-up work BaseApplication runs off the main thread.
 */
public class AppInitializer {

    public static void init(Context context) {
        // Fills the cached device identity (UUIDs, model, channel, ...) before the first request needs it.
        BoxIDInfo.newInstance(context);
        // Creates and saves the install UUID if it is missing, so later callers only read it; the
        // return value is not needed here.
        AppUuidUtil.getUuid(context);
    }
}
