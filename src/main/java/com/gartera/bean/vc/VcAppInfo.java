/*
 * A read-only ip and port pair, with no setters in the class.
 */
package com.gartera.bean.vc;

public class VcAppInfo {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
