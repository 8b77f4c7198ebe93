/*
 * Singleton entry point that sets up the shared HttpClient with the host settings and the
 * EventReporter; a null reporter config leaves the reporter untouched.
 */
package com.zalnotix.base.generalness;

import android.content.Context;

import com.zalnotix.base.http.HttpClient;
import com.zalnotix.base.http.request.presenter.RequestBuilder;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.bean.EventReporterConfig;

/**
 * Sets up the shared clients: HTTP with the host settings, and the event reporter when a config is
 * given.
 */
public class GeneralnessClient {
    private static final GeneralnessClient INSTANCE = new GeneralnessClient();

    public static GeneralnessClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RequestBuilder requestBuilder, EventReporterConfig reporterConfig) {
        // HttpClient.init drops its OkHttp client, so the next request rebuilds it with this
        // builder's timeout.
        HttpClient.getInstance().init(context, requestBuilder);
        if (reporterConfig != null) {
            EventReporter.getInstance().init(reporterConfig);
        }
    }
}
