/*
 * Download-wide settings: the read buffer size each HTTP download is given, and the interceptor
 * flag, which only code in this package can set (DownloadInitializer.init does).
 */
package com.zalnotix.base.download;

public class DownloadConfig {
    static final int BUFFER_SIZE = 8192;
    private static boolean interceptorEnabled;

    /**
     * Whether download requests go through InterceptorManager's network interceptor (exchange log).
     */
    public static boolean isInterceptorEnabled() {
        return interceptorEnabled;
    }

    static void setInterceptorEnabled(boolean enabled) {
        interceptorEnabled = enabled;
    }
}
