/*
 * The base of the url log chain: seq and url, inherited by ReportOpenUrl and then by
 * ReportCloseUrl.
 */
package com.gartera.bean.report;

/**
 * Log entry of the urls a channel resolved to.
 */
public class ReportParserUrl {
    private int seq;
    private String url;

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
