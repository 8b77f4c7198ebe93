/*
 * Reads the debug_show_image boolean resource once, through SdkCore's context, when getInstance()
 * first builds the singleton. Every later isShowImage() call returns that first value, so a
 * resource change after that is not picked up.
 */
package com.gartera.config;

import com.gartera.sdk.R;

/**
 * Debug switches from resources.
 */
public class DebugConfig {
    private static DebugConfig instance;
    private final boolean showImage;

    private DebugConfig() {
        showImage = SdkCore.getInstance().getContext().getResources().getBoolean(R.bool.debug_show_image);
    }

    public static synchronized DebugConfig getInstance() {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    // Logs each image url ImageLoader builds.
    public boolean isShowImage() {
        return showImage;
    }
}
