/*
 * HttpError subtype that adds nothing beyond the message and code it forwards.
 */
package com.zalnotix.base.download.error;

public class HttpIOError extends HttpError {
    public HttpIOError(String message, int code) {
        super(message, code);
    }
}
