/*
 * Callbacks a task's listener gets from Downloader: onStart first, then onProgress, then at most
 * one of onCompleted or onFailed, and nothing once the task is cancelled.
 */
package com.zalnotix.base.download;

import com.zalnotix.base.download.error.DownloadError;

import java.io.File;

/**
 * Events of a DownloadTask, on the main thread.
 */
public interface DownloadListener {
    void onStart(DownloadTask task, String url);

    void onProgress(DownloadTask task, int percent);

    /**
     * @param isPtt    got over P2P (never: only the HTTP way is built in)
     * @param httpCode HTTP status of the download, 0 when a complete local file was reused
     */
    void onCompleted(DownloadTask task, File file, boolean isPtt, int httpCode);

    void onFailed(DownloadTask task, String url, DownloadError error, boolean isPtt);
}
