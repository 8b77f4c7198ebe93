/*
 * Answers an HTTP request with the URL list from ReportManager as plain text, one URL per line,
 * each line ending in CRLF. The reply is always 200 with a wildcard CORS header and no-cache. The
 * request itself is not read, and an empty list gives an empty body.
 */
package com.gartera.h.server;

import android.content.Context;

import com.gartera.manager.ReportManager;

import fi.iki.elonen.NanoHTTPD;

import java.util.List;

public class LogHandler extends BaseHttpHandler {
    private ReportManager reportManager;

    public LogHandler(Context context) {
        super(context);
        reportManager = ReportManager.getInstance();
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession input) {
        StringBuilder builder = new StringBuilder();
        List<String> urls = reportManager.getUrls();
        for (int i = 0; i < urls.size(); ++i) {
            builder.append(urls.get(i));
            builder.append("\r\n");

        }
        String body = builder.toString();
        NanoHTTPD.Response resp = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", body);
        resp.addHeader("Access-Control-Allow-Origin", "*");
        resp.addHeader("Cache-Control", "no-cache");
        return resp;
    }
}
