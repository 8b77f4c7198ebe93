/*
 * Holds a single channel id, written through setChannelId, with no getter.
 */
package com.gartera.bean.response;

public class LiveHistory {
    private int channelId;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
