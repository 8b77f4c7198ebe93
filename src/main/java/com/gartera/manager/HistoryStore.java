/*
 * Process-wide flag, false until setLoaded() changes it.
 */
package com.gartera.manager;

/**
 * Whether the live watch history has been loaded from the server.
 */
public class HistoryStore {
    private static HistoryStore instance;
    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile boolean loaded;

    public static synchronized HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
