/*
 * Callback that receives each request's URL and its result code.
 */
package com.zalnotix.base.http.request.result;

/**
 * Told on the main thread of the outcome of every request (see HttpClient.prepare).
 */
public interface HttpResultListener {
    void onResult(String url, int code);
}
