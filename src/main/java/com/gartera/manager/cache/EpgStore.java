/*
 * Process-wide EPG cache for a single day. save() switches the stored day and empties the map
 * whenever the date differs, so isCached() and loadFromCache() only return entries saved under the
 * same date string.
 */
package com.gartera.manager.cache;

import com.gartera.bean.response.EpgData;

import java.util.HashMap;
import java.util.Map;

/**
 * EPG per channel for one day (yyyyMMdd). Entries of other days are dropped when a new day is
 * stored. A null EpgData (failed load) removes the entry.
 */
public class EpgStore {
    private static EpgStore instance;
    private final Map<Integer, EpgData> epgs = new HashMap<>();
    private String day = "";

    public interface Callback {
        void onLoaded(EpgData epgData);
    }

    public static synchronized EpgStore getInstance() {
        if (instance == null) {
            instance = new EpgStore();
        }
        return instance;
    }

    public synchronized boolean isCached(int channelId, String date) {
        return day.equals(date) && epgs.containsKey(channelId);
    }

    public void loadFromCache(int channelId, String date, Callback callback) {
        EpgData data;
        synchronized (this) {
            // Read under the lock, then the callback runs outside it, so the callback may call
            // back into the store. It gets null when the day differs or the channel has no entry,
            // and it runs on the calling thread.
            data = day.equals(date) ? epgs.get(channelId) : null;
        }
        callback.onLoaded(data);
    }

    public synchronized void save(int channelId, String date, EpgData epgData) {
        if (!day.equals(date)) {
            epgs.clear();
            day = date;
        }
        if (epgData == null) {
            epgs.remove(channelId);
        } else {
            epgs.put(channelId, epgData);
        }
    }
}
