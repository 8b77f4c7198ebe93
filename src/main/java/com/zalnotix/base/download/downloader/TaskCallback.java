/*
 * Result and byte-count interface of a download task; DownloadCallback implements it, using the
 * byte counts for its log and turning the result into handler messages.
 */
package com.zalnotix.base.download.downloader;

import com.zalnotix.base.download.error.DownloadError;

import java.io.File;

/**
 * What a download way reports about its task (see DownloadWay.dispatchFinish / dispatchError).
 */
public interface TaskCallback {
    /**
     * @param length bytes the answer will carry
     */
    void onTotalLength(int length);

    /**
     * @param bytes bytes written so far by this answer
     */
    void onDownloaded(int bytes);

    /**
     * @param code HTTP status of the download, 0 when a complete local file was reused
     */
    void onFinish(File file, int code);

    void onError(DownloadError error);
}
