/*
 * HttpError subtype; message and code go through HttpError to DownloadError.
 */
package com.zalnotix.base.download.error;

public class HttpStatusCodeError extends HttpError {
    public HttpStatusCodeError(String message, int code) {
        super(message, code);
    }
}
