/*
 * Immutable pair of an error code and a message, shown only through toString, for example
 * HttpError{code=404, message=Not Found}.
 */
package com.zalnotix.base.http.request.error;

/**
 * Why a request failed: its code (see HttpCallback.onHttpError) and a description.
 */
public class HttpError {
    private final int code;
    private final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + "}";
    }
}
