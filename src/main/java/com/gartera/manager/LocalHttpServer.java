/*
 * Runs an embedded NanoHTTPD server inside the app through a lazily created singleton. start binds
 * on port 8189, or on each following port in turn until a bind succeeds, and leaves the static
 * port at the one in use. Each request gets a new handler chosen from its URI.
 */
package com.gartera.manager;

import android.content.Context;

import com.gartera.h.server.BaseHttpHandler;
import com.gartera.h.server.DefaultHandler;
import com.gartera.h.server.LogHandler;
import com.gartera.h.server.StatusHandler;
import com.gartera.h.server.UrlResolveHandler;
import com.gartera.sdk.init.SdkInitializer;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

public class LocalHttpServer {
    /**
     * Public, static and advanced by start on every failed bind, so it holds the bound port once
     * start returns.
     */
    public static int port = 8189;

    private ApiServer server;
    private Context context;
    private static LocalHttpServer instance;

    public static synchronized LocalHttpServer getInstance() {
        if (instance == null) {
            instance = new LocalHttpServer(SdkInitializer.getInstance().getContext());
        }
        return instance;
    }

    private LocalHttpServer(Context context) {
        this.context = context;
    }

    public void start() {
        // A second start does nothing once a server exists.
        if (server != null) return;

        while (port < 100000) {
            try {
                server = new ApiServer(port);
                server.start();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                // Reset so that server stays null unless some port bound successfully.
                server = null;
                port++;
            }
        }
    }

    class ApiServer extends NanoHTTPD {

        public ApiServer(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            BaseHttpHandler handler = null;
            String uri = session.getUri();
            if (uri != null) {
                // The tests run in order, so "/vc/report" goes to LogHandler; "/report" and
                // "/multi" match anywhere in the URI, "/vc" only at its start.
                if (uri.contains("/report")) {
                    handler = new LogHandler(context);
                } else if (uri.contains("/multi")) {
                    handler = new StatusHandler(context);
                } else if (uri.startsWith("/vc")) {
                    handler = new UrlResolveHandler(context);
                }
            }

            // Any other URI, including a null one, is served by DefaultHandler.
            if (handler == null) handler = new DefaultHandler(context);
            return handler.serve(session);
        }
    }
}
