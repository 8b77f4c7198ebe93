package com.zalnotix.base.http.request.interceptor;

import com.lordara.base.debug.logger.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the network interceptor that logs each exchange as it goes over the wire.
 */
public class InterceptorManager {
    /**
     * Log tag for every line the interceptor writes.
     */
    private static final String TAG = "HttpNetwork";
    private static final InterceptorManager INSTANCE = new InterceptorManager();

    /**
     * As a network interceptor it sees each redirect or retry as a separate exchange, and the
     * request headers include the ones OkHttp adds itself.
     */
    private final Interceptor networkInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long start = System.currentTimeMillis();
            Logger.debug(TAG, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
            // If proceed throws, the exception passes straight to the caller and no response line
            // is logged for that exchange.
            Response response = chain.proceed(request);
            Logger.debug(TAG, "<-- " + response.code() + " " + request.url() + " ("
                    + (System.currentTimeMillis() - start) + "ms)\n" + response.headers());
            return response;
        }
    };

    public static InterceptorManager getInstance() {
        return INSTANCE;
    }

    public Interceptor getNetworkInterceptor() {
        return networkInterceptor;
    }
}
