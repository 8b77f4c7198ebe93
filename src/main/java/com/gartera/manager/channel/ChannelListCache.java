/*
 * Process-wide holder of the last channel list response and its version, with all instance methods
 * synchronized.
 */
package com.gartera.manager.channel;

import com.gartera.bean.response.ChannelListResponse;

import java.util.List;

/**
 * The live channel list. It becomes valid once the user info has named the user's channels; the
 * version of the held list goes with the next request, so the server can answer "unchanged"
 * (204). invalidate() forces a full list next time; clearCache() also drops the list.
 */
public class ChannelListCache {
    private static ChannelListCache instance;
    private ChannelListResponse response;
    private List<?> channelList;
    private long version;

    public static synchronized ChannelListCache getInstance() {
        if (instance == null) {
            instance = new ChannelListCache();
        }
        return instance;
    }

    public synchronized boolean isValid() {
        // Depends only on setChannelList(). save(), invalidate() and clearCache() never change it,
        // so it stays true after clearCache().
        return channelList != null;
    }

    public synchronized void setChannelList(List<?> channelList) {
        this.channelList = channelList;
    }

    public synchronized long getVersion() {
        return version;
    }

    public synchronized boolean hasData() {
        return response != null;
    }

    public synchronized ChannelListResponse getResponse() {
        return response;
    }

    public synchronized void save(ChannelListResponse response) {
        // A null response leaves both the held response and the version as they were.
        if (response == null) return;
        this.response = response;
        version = response.getVersion();
    }

    public synchronized void invalidate() {
        // The response is kept, so hasData() and getResponse() still return it while getVersion()
        // gives 0.
        version = 0;
    }

    public synchronized void clearCache() {
        response = null;
        version = 0;
    }
}
