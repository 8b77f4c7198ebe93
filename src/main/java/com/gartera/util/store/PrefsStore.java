/*
 * The "prefs_store" PrefStore. A singleton is offered, but instances built with an explicit
 * context are allowed too.
 */
package com.gartera.util.store;

import android.content.Context;

/**
 * Update-host settings ("update_host", "update_host_cache", "update_position"). Every instance,
 * from getInstance or the constructor, reads and writes the same file.
 */
public class PrefsStore extends PrefStore {
    private static PrefsStore instance;

    /**
     * Stores the application context, so an activity passed in is not retained.
     */
    public PrefsStore(Context context) {
        super(context.getApplicationContext(), "prefs_store");
    }

    /**
     * Leaves the context null, so every access goes through SdkCore's context.
     */
    private PrefsStore() {
        super("prefs_store");
    }

    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }
}
