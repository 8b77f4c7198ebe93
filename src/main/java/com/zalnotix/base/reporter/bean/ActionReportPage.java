/*
 * Wraps the extra page-exposure properties in a final reference; the map is stored as given, not
 * copied.
 */
package com.zalnotix.base.reporter.bean;

import java.util.Map;

/**
 * The app's page-exposure settings: extra properties reported with each shown page.
 */
public class ActionReportPage {
    public final Map<String, Object> params;

    public ActionReportPage(Map<String, Object> params) {
        this.params = params;
    }
}
