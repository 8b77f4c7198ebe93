/*
 * Base for HTTP-side download failures; message and code pass straight through.
 */
package com.zalnotix.base.download.error;

/**
 * A failed HTTP exchange.
 */
public class HttpError extends DownloadError {
    public HttpError(String message, int code) {
        super(message, code);
    }
}
