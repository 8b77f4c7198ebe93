/*
 * Adds close_time to every field of ReportOpenUrl and ReportParserUrl, so one close entry carries
 * the full open data.
 */
package com.gartera.bean.report;

/**
 * Log entry of a channel close, with the close time.
 */
public class ReportCloseUrl extends ReportOpenUrl {
    private long close_time;

    public void setClose_time(long close_time) {
        this.close_time = close_time;
    }
}
