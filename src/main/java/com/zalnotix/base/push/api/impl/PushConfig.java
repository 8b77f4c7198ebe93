/*
 * Static push settings shared across threads. PushClient.start writes the three volatile fields,
 * and the push service reads them. The heartbeat defaults are 60000 ms between pings and 15000 ms
 * to wait for a reply.
 */
package com.zalnotix.base.push.api.impl;

/**
 * Push settings, filled by PushClient.start from the PushBuilder and read by the push service.
 */
public class PushConfig {
    public static volatile boolean isOffline;
    public static volatile String onlineHost;
    public static volatile int pushId;
    /**
     * Heartbeat interval in ms, used when the server's init reply gives no "keepalive".
     */
    public static long defaultKeepAliveInterval = 60 * 1000L;
    /**
     * How long (ms) a heartbeat may wait for its reply before the connection counts as lost.
     */
    public static long keepAliveTimeout = 15 * 1000L;
}
