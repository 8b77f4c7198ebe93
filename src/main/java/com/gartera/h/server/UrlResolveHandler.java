/*
 * Resolves a channel id taken from the request path to an address by polling ChannelUrlCache until
 * a non-blank value appears or about 5 seconds pass. The result is returned as plain text. On
 * timeout the body is the last blank lookup result, still with status 200.
 */
package com.gartera.h.server;

import android.content.Context;

import com.ipmacro.ppcore.Timer;
import com.lordara.base.utils.StringUtils;
import com.gartera.manager.ChannelUrlCache;

import fi.iki.elonen.NanoHTTPD;

public class UrlResolveHandler extends BaseHttpHandler {
    private Timer timer;

    public UrlResolveHandler(Context context) {
        super(context);
        timer = new Timer();
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession input) {
        String uri = input.getUri();
        String[] segments = uri.split("/");
        // A URI such as "/x/42" splits into "", "x" and "42", so the id is the second path
        // segment.
        String channelId = segments[2];
        // The single timer field is reset at the start of each request.
        timer.reset();
        String address = "";
        // poll the cache for up to 5 seconds until the address is available
        while (timer.getTime() < 5000) {
            address = ChannelUrlCache.getInstance().getUrl(channelId);
            if (StringUtils.isBlank(address))
                try {
                    // Sleeping 50 ms between lookups gives roughly 100 lookups before the 5 second
                    // limit.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            else break;
        }

        NanoHTTPD.Response resp = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", address);
        resp.addHeader("Access-Control-Allow-Origin", "*");
        resp.addHeader("Cache-Control", "no-cache");
        return resp;
    }
}
