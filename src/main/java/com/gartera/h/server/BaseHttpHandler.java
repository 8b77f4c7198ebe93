/*
 * Base for the local HTTP server's handlers. Each handler keeps the context given at construction
 * and turns one NanoHTTPD session into one response through serve().
 */
package com.gartera.h.server;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

/**
 * One request of the local HTTP server (LocalHttpServer); a new handler serves each request.
 */
public abstract class BaseHttpHandler {
    protected Context context;

    public BaseHttpHandler(Context context) {
        this.context = context;
    }

    public abstract NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session);
}
