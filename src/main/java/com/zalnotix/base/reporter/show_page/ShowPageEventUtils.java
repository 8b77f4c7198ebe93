/*
 * Keeps the page-exposure settings in one static volatile field, so a value set on any thread is
 * seen by later reads on other threads.
 */
package com.zalnotix.base.reporter.show_page;

import com.zalnotix.base.reporter.bean.ActionReportPage;

/**
 * Holds the app's page-exposure settings (ActionReportPage).
 */
public class ShowPageEventUtils {
    private static volatile ActionReportPage reportPage;

    public static void setReportPage(ActionReportPage page) {
        reportPage = page;
    }

    /**
     * Called when the app goes to the background. No per-visit page state is kept (nothing in
     * the app reports shown pages), so there is nothing to reset.
     */
    public static void clear() {
    }
}
