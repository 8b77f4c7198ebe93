/*
 * Holds the process-wide context and OkHttp client that every Downloader.start reads, so init must
 * run before the first task starts. Calling init again replaces both for tasks started afterwards.
 */
package com.zalnotix.base.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Sets up downloads for the process: the context and the OkHttp client the tasks share. Debuggable
 * builds log the download exchanges.
 */
public class DownloadInitializer {
    private static Context context;
    private static OkHttpClient client;

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // The interceptor flag follows the app's debuggable flag, read from its application info.
        DownloadConfig.setInterceptorEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    static synchronized Context getContext() {
        return context;
    }

    static synchronized OkHttpClient getClient() {
        return client;
    }
}
