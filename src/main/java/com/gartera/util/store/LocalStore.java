/*
 * A singleton PrefStore over the "local_store" file.
 */
package com.gartera.util.store;

/**
 * The app's local key-value store (saved account, pinned domain, area-code cache).
 */
public class LocalStore extends PrefStore {
    private static LocalStore instance;

    private LocalStore() {
        super("local_store");
    }

    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            instance = new LocalStore();
        }
        return instance;
    }

    /**
     * Same as putString; the write is applied in the background through PrefStore.
     */
    public void put(String key, String value) {
        putString(key, value);
    }
}
