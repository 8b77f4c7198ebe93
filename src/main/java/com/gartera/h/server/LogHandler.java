package com.gartera.h.server;

import android.content.Context;

import com.gartera.manager.ReportManager;

import fi.iki.elonen.NanoHTTPD;

import java.util.List;

/**
 * Lists the URLs held by ReportManager as plain text, each followed by CRLF. An empty list gives
 * an empty body with status OK.
 */
public class LogHandler extends BaseHttpHandler {
    private ReportManager channelManager;

    public LogHandler(Context context) {
        super(context);
        channelManager = ReportManager.getInstance();
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession input) {
        StringBuilder builder = new StringBuilder();
        List<String> locUrls = channelManager.getUrls();
        for (int i = 0; i < locUrls.size(); ++i) {
            builder.append(locUrls.get(i));
            builder.append("\r\n");

        }
        String body = builder.toString();
        NanoHTTPD.Response resp = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", body);
        resp.addHeader("Access-Control-Allow-Origin", "*");
        resp.addHeader("Cache-Control", "no-cache");
        return resp;
    }
}
