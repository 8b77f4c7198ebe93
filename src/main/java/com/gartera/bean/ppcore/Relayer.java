/*
 * A read-only relay endpoint: a peer id, an app string, and an ip and port. No member of the class
 * sets the fields.
 */
package com.gartera.bean.ppcore;

public class Relayer {
    private int peerId;
    private String app;
    private String ip;
    private int port;

    public int getPeerId() {
        return peerId;
    }

    public String getApp() {
        return app;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
