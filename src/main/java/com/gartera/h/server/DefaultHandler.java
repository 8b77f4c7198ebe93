/*
 * Answers every request with a plain-text 404 "Not Found" body, whatever the method or path.
 */
package com.gartera.h.server;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

/**
 * Any path the local server does not know: 404.
 */
public class DefaultHandler extends BaseHttpHandler {
    public DefaultHandler(Context context) {
        super(context);
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        NanoHTTPD.Response resp = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Not Found");
        // The wildcard CORS header lets pages from any origin read the reply, and no-cache keeps
        // it from being stored.
        resp.addHeader("Access-Control-Allow-Origin", "*");
        resp.addHeader("Cache-Control", "no-cache");
        return resp;
    }
}
