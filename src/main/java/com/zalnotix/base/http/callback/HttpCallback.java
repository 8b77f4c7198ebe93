package com.zalnotix.base.http.callback;

import com.zalnotix.base.http.request.error.HttpError;

/**
 * Result of HttpRequest.execute, delivered on the main thread. The first argument is the request url.
 */
public interface HttpCallback {
    /**
     * @param result the reply parsed into the class given to execute (the text itself for String)
     */
    void onHttpSuccess(String url, Object result);

    /**
     * @param code the HTTP status (204 included), or a HttpStatusCode custom code (590-603, 999) for a
     *             failure before or after the exchange
     */
    void onHttpError(String url, int code, HttpError error);
}
