/*
 * Extends ReportParserUrl's seq and url with action, type and mode, set through setters.
 * ReportCloseUrl extends this class in turn.
 */
package com.gartera.bean.report;

/**
 * Log entry of a channel open: action is the error code, 0 when it played.
 */
public class ReportOpenUrl extends ReportParserUrl {
    private int action;
    private int type;
    private int mode;

    public void setAction(int action) {
        this.action = action;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
