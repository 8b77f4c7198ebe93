/*
 * Logs that patches stay off, because there is nothing to load.
 */
package com.lordara.base;

import android.content.Context;

import com.lordara.base.debug.logger.Logger;

/**
 * Hot-patch set-up, run when the app delegate enables patches. This build carries no patch
 * loader, so there is nothing to load.
 */
public class PatchInitializer {

    public static void init(Context context) {
        Logger.info("PatchInitializer", "no patch loader in this build, patches stay off");
    }
}
