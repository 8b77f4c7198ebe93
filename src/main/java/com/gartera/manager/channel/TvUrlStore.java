/*
 * Process-wide map from channel id to its play-address response, synchronized on the instance;
 * save() replaces any earlier entry for the same id.
 */
package com.gartera.manager.channel;

import com.gartera.bean.response.TvUrlResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Play addresses of live channels, by channel id.
 */
public class TvUrlStore {
    private static TvUrlStore instance;
    private final Map<Integer, TvUrlResponse> urls = new HashMap<>();

    public static synchronized TvUrlStore getInstance() {
        if (instance == null) {
            instance = new TvUrlStore();
        }
        return instance;
    }

    public synchronized void save(int channelId, TvUrlResponse response) {
        // A null response is stored as a null value, and get() then returns null just as it does
        // for an unknown id.
        urls.put(channelId, response);
    }

    public synchronized TvUrlResponse get(int channelId) {
        return urls.get(channelId);
    }

    public synchronized void remove(int channelId) {
        urls.remove(channelId);
    }
}
