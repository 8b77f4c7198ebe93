/*
 * Carries a peer id, IP address, accelerate key and port through plain accessors that do no
 * checks; unlike the other beans here it is not Serializable.
 */
package com.gartera.bean.response.bean;

public class TvUrlRelay {
    private int peerId;
    private String ip;
    private String accelerateKey;
    private int acceleratePort;

    public int getPeerId() {
        return peerId;
    }

    public void setPeerId(int peerId) {
        this.peerId = peerId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAccelerateKey() {
        return accelerateKey;
    }

    public void setAccelerateKey(String accelerateKey) {
        this.accelerateKey = accelerateKey;
    }

    public int getAcceleratePort() {
        return acceleratePort;
    }

    public void setAcceleratePort(int acceleratePort) {
        this.acceleratePort = acceleratePort;
    }

    @Override
    public String toString() {
        // Prints all four fields in the order they are declared.
        return "TvUrlRelay{" +
                "peerId=" + peerId +
                ", ip='" + ip + '\'' +
                ", accelerateKey='" + accelerateKey + '\'' +
                ", acceleratePort=" + acceleratePort +
                '}';
    }
}
