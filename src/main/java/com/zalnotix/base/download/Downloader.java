/*
 * Turns a DownloadTask into a DownloadRequest and runs it through HttpDownloadWay, with a
 * DownloadCallback that posts to a main-thread DownloadHandler, which calls back into the public
 * on* methods here. Those methods relay to the task's listener. The stopped flag and the static
 * RUNNING map are the shared state: stop() sets the flag once and removes the entry, and it gates
 * the terminal callbacks, so a listener hears at most one of completion or failure and nothing
 * after cancel.
 */
package com.zalnotix.base.download;

import android.os.Looper;
import android.text.TextUtils;

import com.lordara.base.debug.logger.Logger;
import com.zalnotix.base.download.api.impl.DownloadCallback;
import com.zalnotix.base.download.api.impl.DownloadHandler;
import com.zalnotix.base.download.api.impl.DownloadWay;
import com.zalnotix.base.download.api.impl.HttpDownloadWay;
import com.zalnotix.base.download.api.impl.request.DownloadRequest;
import com.zalnotix.base.download.error.DownloadError;
import com.zalnotix.p2p.P2PParams;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * Makes download tasks and runs each started one over HTTP: gets DownloadHandler's events on the
 * main thread and tells the task's listener.
 */
public class Downloader {
    private static final String TAG = "Downloader";
    /**
     * Running downloads by url; this also keeps them alive, as DownloadHandler holds them weakly.
     */
    private static final Map<String, Downloader> RUNNING = new ConcurrentHashMap<>();

    private final DownloadTask task;
    private final DownloadListener listener;
    private DownloadWay way;
    private String filePath;
    private volatile boolean stopped;

    /**
     * @param p2p P2P parameters; the file is downloaded over HTTP all the same
     * @param md5 expected md5 of the file, null or empty when unknown
     */
    public static DownloadTask createTask(String url, P2PParams p2p, String md5) {
        return new DownloadTask(url, md5);
    }

    /**
     * Stops the running download of url, if any.
     */
    public static void cancel(String url) {
        Downloader downloader = url == null ? null : RUNNING.get(url);
        if (downloader != null) {
            downloader.cancel();
        }
    }

    Downloader(DownloadTask task, DownloadListener listener) {
        this.task = task;
        this.listener = listener;
    }

    void start() {
        DownloadRequest request = new DownloadRequest();
        request.url = task.url;
        request.context = DownloadInitializer.getContext();
        request.savePath = task.downloadDir;
        request.fileName = fileName(task.url);
        request.expectedMd5 = task.md5;
        DownloadHandler handler = new DownloadHandler(Looper.getMainLooper(), this);
        DownloadCallback callback = new DownloadCallback(handler, request);
        way = new HttpDownloadWay(request, callback, DownloadInitializer.getClient(), DownloadConfig.BUFFER_SIZE);
        // Registered before the transfer begins, so Downloader.cancel(url) can reach it; a second
        // start of the same url replaces the entry.
        RUNNING.put(task.url, this);
        // Posted so the listener gets onStart on the main thread; it is skipped if the task is
        // cancelled before it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    listener.onStart(task, task.url);
                }
            }
        });
        way.download(callback);
    }

    /**
     * Sets stopped first, so events already queued on the handler are dropped, then stops the HTTP
     * transfer.
     */
    void cancel() {
        stop();
        way.cancel();
    }

    public void onProgress(int percent) {
        if (!stopped) {
            listener.onProgress(task, percent);
        }
    }

    public void onFinish(File file, int code) {
        // stop() returns true only for the first terminal event, so a completion after an error or
        // a cancel is dropped.
        if (stop()) {
            listener.onCompleted(task, file, false, code);
        }
    }

    public void onError(DownloadError error) {
        if (stop()) {
            Logger.warn(TAG, task.url + " failed, code " + error.getCode());
            listener.onFailed(task, task.url, error, false);
        }
    }

    /**
     * The written file is bad (fails its check): it is deleted so the next try starts afresh.
     */
    public void onFatalError(DownloadError error) {
        // The file is deleted only when its path was reported and the task isn't already stopped,
        // so a cancelled task's file is left in place.
        if (filePath != null && !stopped) {
            new File(filePath).delete();
        }
        onError(error);
    }

    public void onPathResolved(String path) {
        filePath = path;
    }

    /**
     * @return false when already stopped
     */
    private boolean stop() {
        if (stopped) {
            return false;
        }
        stopped = true;
        // The two-argument remove drops the entry only while it still maps to this downloader, so
        // a newer download of the same url stays registered.
        RUNNING.remove(task.url, this);
        return true;
    }

    /**
     * Uses the last path segment: a url with path /pkg/app.apk and a query gives "app.apk". When
     * that segment is empty (the path ends in "/") or the url doesn't parse, the url's hash code
     * in decimal is used instead.
     */
    private static String fileName(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        List<String> segments = httpUrl == null ? null : httpUrl.pathSegments();
        String name = segments == null ? null : segments.get(segments.size() - 1);
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }
}
