/*
 * HTTP download error subtype; it only forwards message and code to HttpError.
 */
package com.zalnotix.base.download.error;

public class HttpHeadError extends HttpError {
    public HttpHeadError(String message, int code) {
        super(message, code);
    }
}
