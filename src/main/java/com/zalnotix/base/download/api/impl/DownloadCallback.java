/*
 * Sits between HttpDownloadWay and DownloadHandler. It implements both the way's progress listener
 * and its TaskCallback, keeps the byte counts for logging, and turns each report into a handler
 * message carrying its data in arg1 or obj. onComplete checks the written file before anything
 * counts as finished.
 */
package com.zalnotix.base.download.api.impl;

import android.os.Handler;

import com.lordara.base.bean.HttpStatusCode;
import com.lordara.base.debug.logger.Logger;
import com.zalnotix.base.download.api.impl.request.DownloadRequest;
import com.zalnotix.base.download.downloader.TaskCallback;
import com.zalnotix.base.download.error.DownloadError;
import com.zalnotix.base.download.error.IOError;
import com.zalnotix.base.download.util.DownloadUtils;
import com.zalnotix.base.download.util.FileVerifier;

import java.io.File;

/**
 * Turns what a DownloadWay reports into DownloadHandler messages. A file written in full is checked
 * (md5, size) before it counts as finished; one that fails is a fatal error.
 */
public class DownloadCallback implements TaskCallback, DownloadListener {
    private static final String TAG = "DownloadCallback";
    private final Handler handler;
    private final DownloadRequest request;
    /**
     * The latest values the way reported; they are used only in onComplete's log line.
     */
    private int totalLength;
    private int downloaded;

    public DownloadCallback(Handler handler, DownloadRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void onTotalLength(int length) {
        totalLength = length;
    }

    @Override
    public void onDownloaded(int bytes) {
        downloaded = bytes;
    }

    @Override
    public void onFinish(File file, int code) {
        handler.obtainMessage(258, code, 0, file).sendToTarget();
    }

    @Override
    public void onError(DownloadError error) {
        handler.obtainMessage(259, error).sendToTarget();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int percent) {
        handler.obtainMessage(256, percent, 0).sendToTarget();
    }

    @Override
    public void onComplete(String absPath) {
        Logger.info(TAG, request.url + " wrote " + downloaded + "/" + totalLength + " bytes to " + absPath);
        // The path is sent before the check runs, so it reaches the handler ahead of the failure
        // message sent below.
        handler.obtainMessage(261, absPath).sendToTarget();
        File file = new File(absPath);
        // With expectedSize 0, which Downloader never changes, only the file's existence and its
        // md5 are checked; an empty md5 skips the md5 too.
        if (FileVerifier.verifyFile(request.context, file, request.expectedMd5, request.expectedSize, true)) {
            // A verified file always reports SC_OK, whatever status the HTTP exchange had.
            onFinish(file, HttpStatusCode.SC_OK);
        } else {
            String err = DownloadUtils.wrapMessage(" url is " + request.url + "\n the downloaded file "
                    + absPath + " fails the check, md5 " + request.expectedMd5 + " size " + request.expectedSize);
            // Sent as its own message, separate from the one onError sends, and carrying the
            // IOError.
            handler.obtainMessage(260, new IOError(err)).sendToTarget();
        }
    }
}
