/*
 * Passes download events from a message queue to a Downloader on the looper's thread. The
 * Downloader is held only through a weak reference, so messages that arrive after it has been
 * collected are dropped.
 */
package com.zalnotix.base.download.api.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalnotix.base.download.Downloader;
import com.zalnotix.base.download.error.DownloadError;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadHandler extends Handler {
    /**
     * Weak, so neither this handler nor its queued messages keep the downloader alive.
     */
    private WeakReference<Downloader> downloaderRef;

    public DownloadHandler(Looper looper, Downloader downloader) {
        super(looper);
        downloaderRef = new WeakReference<>(downloader);
    }

    @Override
    public void handleMessage(Message msg) {
        Downloader downloader = downloaderRef.get();
        if (downloader != null) {
            // Each code expects its own payload: 256 reads arg1, 258 reads obj and arg1, and 259
            // to 261 read only obj. Unknown codes are ignored.
            switch (msg.what) {
                case 256:
                    downloader.onProgress(msg.arg1);
                    break;
                case 258:
                    downloader.onFinish((File) msg.obj, msg.arg1);
                    break;
                case 259:
                    downloader.onError((DownloadError) msg.obj);
                    break;
                case 260:
                    downloader.onFatalError((DownloadError) msg.obj);
                    break;
                case 261:
                    downloader.onPathResolved((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
