/*
 * Base checked exception for download failures; the code is set once in the constructor and
 * Downloader reads it when logging.
 */
package com.zalnotix.base.download.error;

/**
 * Why a download failed, with an HTTP status or HttpStatusCode custom code (0 when none).
 */
public class DownloadError extends Exception {
    private final int code;

    public DownloadError(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
