/*
 * Base class of the app delegate, which returns settings and hooks to the base layer. Every method
 * except createRequestBuilder has a default: features off, no blacklisted pages, and debug
 * switches that follow BaseApplication.isDebug(). Override only what differs.
 */
package com.lordara.base.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lordara.base.version.UpdateChecker;
import com.zalnotix.base.http.request.presenter.RequestBuilder;
import com.zalnotix.base.reporter.bean.ActionReportPage;

/**
 * The app's hooks and switches for the base layer (BaseApplication, the update checker). The app
 * subclasses it and overrides what differs from these defaults.
 */
public abstract class BaseAppDelegate {

    /**
     * The request settings (host, timeout) of the app's HTTP API.
     */
    protected abstract RequestBuilder createRequestBuilder();

    /**
     * Empty hook; override it to set the app id.
     */
    public void initAppId() {
    }

    /**
     * In safe mode event reports are off and the IMEI comes only from SP_BASE.
     */
    public boolean isSafeMode() {
        return false;
    }

    /**
     * The lowest android.util.Log level that Logger writes.
     */
    protected int getDefaultLogLevel() {
        // Messages below INFO, such as DEBUG and VERBOSE, are not written by default.
        return Log.INFO;
    }

    /**
     * Empty hook; override it to set up HTTP logging.
     */
    public void initHttpLogger() {
    }

    public void initReport() {
    }

    /**
     * When true, PatchInitializer.init is run.
     */
    public boolean isPatchEnabled() {
        return false;
    }

    /**
     * @return {max concurrent HTTP requests, max concurrent requests per host}
     */
    public int[] getDefaultSizes() {
        // The first value caps all concurrent requests at 64, and the second caps requests to one
        // host at 5.
        return new int[]{64, 5};
    }

    /**
     * 0 by default; override it to give the app's start event an id.
     */
    public int getAppStartEventId() {
        return 0;
    }

    /**
     * Follows the debug flag unless it is overridden.
     */
    public boolean isLoggingEnabled() {
        return BaseApplication.isDebug();
    }

    /**
     * Whether the app-online-duration reporter runs.
     */
    public boolean isDebuggable() {
        return BaseApplication.isDebug();
    }

    /**
     * The page-exposure settings; null for none.
     */
    public ActionReportPage initReportPage() {
        return null;
    }

    /**
     * @return {event collector host, port}; empty when there is no collector
     */
    public String[] getDefaultStrings() {
        return new String[0];
    }

    /**
     * False by default, so push is not set up.
     */
    public boolean shouldInitPush() {
        return false;
    }

    /**
     * False by default, so the report-control request is not made.
     */
    public boolean shouldRequestReportControl() {
        return false;
    }

    /**
     * Receives push messages; null leaves push off.
     */
    public Handler getPushHandler() {
        return null;
    }

    /**
     * Screens whose exposure is not reported.
     */
    protected Class[] getBlacklistedPages() {
        return new Class[0];
    }

    /**
     * Exposure is reported for BaseActivity screens (they name their page) that are not
     * blacklisted.
     */
    public boolean isExposureReportAllowed(Activity activity) {
        // Other screens have no page name to report, so they are refused.
        if (!(activity instanceof BaseActivity)) {
            return false;
        }
        for (Class page : getBlacklistedPages()) {
            // Compares exact classes, so a subclass of a blacklisted screen is still reported.
            if (page == activity.getClass()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A new default config on each call; override it to change the update request.
     */
    public UpdateChecker.RequestConfig getUpdateRequestConfig() {
        return new UpdateChecker.RequestConfig();
    }

    /**
     * False by default.
     */
    public boolean shouldStopWhenNoUpdate() {
        return false;
    }

    /**
     * Whether a check may start while an update is already running.
     */
    public boolean isForceRecheck() {
        return false;
    }

    /**
     * Returns BaseApplication's context, which is null until the application has been attached.
     */
    public Context getContext() {
        return BaseApplication.getContext();
    }
}
