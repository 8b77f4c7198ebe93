/*
 * Progress interface a DownloadWay reports to; DownloadCallback implements it and forwards each
 * call to its handler.
 */
package com.zalnotix.base.download.api.impl;

/**
 * Progress of one DownloadWay.download call.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int percent);

    /**
     * The whole body is written to the file at absPath.
     */
    void onComplete(String absPath);
}
