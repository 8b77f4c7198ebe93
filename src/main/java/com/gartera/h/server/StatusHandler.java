/*
 * Answers an HTTP request with the status info of the StatusSource in the static status field,
 * serialized as JSON. The body is "{}" while no source is set. The reply is plain text with CORS
 * and no-cache headers.
 */
package com.gartera.h.server;

import android.content.Context;

import com.gartera.h.download.StatusSource;
import com.gartera.util.JsonUtil;

import java.nio.charset.StandardCharsets;

import fi.iki.elonen.NanoHTTPD;

public class StatusHandler extends BaseHttpHandler {
    /**
     * Static and public, so whichever code sets it decides what every handler instance reports.
     */
    public static StatusSource status;

    public StatusHandler(Context context) {
        super(context);
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession input) {
        String body = "{}";
        if (status != null) {
            body = JsonUtil.toJson(status.getStatusInfo());
        }

        NanoHTTPD.Response resp = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", body);
        resp.addHeader("Access-Control-Allow-Origin", "*");
        resp.addHeader("Cache-Control", "no-cache");
        // The length counts UTF-8 bytes rather than characters, so non-ASCII status text gets a
        // correct header.
        resp.addHeader("Content-Length", "" + body.getBytes(StandardCharsets.UTF_8).length);
        return resp;
    }
}
