/*
 * Carries the reporter settings in final fields set once by the constructor, so a config cannot
 * change after it is handed to the reporter.
 */
package com.zalnotix.base.reporter.bean;

/**
 * Reporter settings built by BaseApplication and handed over by GeneralnessClient.init to
 * EventReporter.init.
 */
public class EventReporterConfig {
    /**
     * 5000 ms in debug builds, else 0.
     */
    public final long interval;
    public final String extra;
    public final boolean reportEnabled;
    public final boolean enableHostFilter;
    public final String host;
    public final short eventId;
    public final boolean logEnabled;

    /**
     * Arguments are stored as given with no checks; host, extra and eventId keep whatever values
     * the caller passes.
     */
    public EventReporterConfig(long interval, String extra, boolean reportEnabled, boolean enableHostFilter,
                               String host, short eventId, boolean logEnabled) {
        this.interval = interval;
        this.extra = extra;
        this.reportEnabled = reportEnabled;
        this.enableHostFilter = enableHostFilter;
        this.host = host;
        this.eventId = eventId;
        this.logEnabled = logEnabled;
    }
}
