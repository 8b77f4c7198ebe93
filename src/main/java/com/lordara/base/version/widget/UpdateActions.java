package com.lordara.base.version.widget;

/**
 * Broadcasts of the update service, sent to the app's own package.
 */
public class UpdateActions {
    /**
     * Extra "version": the offered version code, or "NO UPDATE".
     */
    public static final String ACTION_VERSION = "com.lordara.base.version.ACTION_VERSION";
    /**
     * Extra "status": download percent, the downloaded file's path, or the error.
     */
    public static final String ACTION_STATUS = "com.lordara.base.version.ACTION_STATUS";
}
