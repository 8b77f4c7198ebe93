/*
 * Lists the check outcomes that VersionManager posts to the main looper; each one reaches the
 * listener set at the moment it runs.
 */
package com.lordara.base.version.listener;

import com.lordara.base.version.bean.AppVInfo;

/**
 * Outcome of a check started through VersionManager.checkVersion, on the main thread.
 */
public interface OnVersionCheckListener {
    void onCheckStart();

    /**
     * The update is already being downloaded.
     */
    void onDownloading(AppVInfo info);

    void onNewVersion(AppVInfo info);

    /**
     * currentVersionCode is the installed app's code, or 0 when it could not be read.
     */
    void onLatestVersion(int currentVersionCode);
}
