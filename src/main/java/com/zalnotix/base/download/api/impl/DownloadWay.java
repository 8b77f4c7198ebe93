/*
 * Base of the download ways: a subclass transfers the request's file and reports progress to the
 * listener, while the final result goes through dispatchFinish or dispatchError, which log under
 * tag and then call the TaskCallback.
 */
package com.zalnotix.base.download.api.impl;

import com.lordara.base.debug.logger.Logger;
import com.zalnotix.base.download.api.impl.request.DownloadRequest;
import com.zalnotix.base.download.downloader.TaskCallback;
import com.zalnotix.base.download.error.DownloadError;

import java.io.File;

/**
 * One way of getting a file (HttpDownloadWay). The end of a download goes to its TaskCallback.
 */
public abstract class DownloadWay {
    protected DownloadRequest request;
    /**
     * Log tag for the dispatch helpers; a subclass may replace it with its own.
     */
    protected String tag = "DownloadWay";

    public DownloadWay(DownloadRequest request) {
        this.request = request;
    }

    public abstract void download(DownloadListener listener);

    public abstract void cancel();

    protected void dispatchError(TaskCallback callback, DownloadError error) {
        Logger.warn(tag, error.getMessage());
        callback.onError(error);
    }

    protected void dispatchFinish(TaskCallback callback, File file, int code) {
        Logger.info(tag, request.url + " finished : " + file.getAbsolutePath());
        callback.onFinish(file, code);
    }
}
