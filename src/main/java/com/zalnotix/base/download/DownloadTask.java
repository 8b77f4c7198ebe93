/*
 * Carries a url, an expected md5 and an optional folder; start hands them to a new Downloader,
 * which reads the fields when it builds its request, and cancel forwards to that Downloader.
 */
package com.zalnotix.base.download;

/**
 * A file to download (made by Downloader.createTask); start runs it.
 */
public class DownloadTask {
    final String url;
    final String md5;
    String downloadDir;
    private Downloader downloader;

    DownloadTask(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    /**
     * The folder to save into; without one the default download folder is used.
     */
    public DownloadTask setDownloadDir(String dir) {
        this.downloadDir = dir;
        return this;
    }

    public void start(DownloadListener listener) {
        // Each start makes a fresh Downloader, so cancel only reaches the one from the latest
        // start.
        downloader = new Downloader(this, listener);
        downloader.start();
    }

    /**
     * Stops the download; the listener hears nothing more.
     */
    public void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }
    }
}
