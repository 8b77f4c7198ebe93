/*
 * Caches one SpHelper per preferences file name in a map guarded by the instance lock, so repeated
 * requests for a name share one helper.
 */
package com.lordara.base.utils.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one SpHelper per SharedPreferences file name.
 */
public class ConfigHelper {

    private final Map<String, SpHelper> helpers = new HashMap<>();

    /**
     * @param multiProcess adds Context.MODE_MULTI_PROCESS to mode, for a file shared by processes
     */
    @SuppressWarnings("deprecation")
    public synchronized SpHelper getSpHelper(Context context, String name, int mode, boolean multiProcess) {
        // The first call for a name fixes its mode: later calls with another mode or multiProcess
        // flag still get the cached helper.
        SpHelper helper = helpers.get(name);
        if (helper == null) {
            // Example: MODE_PRIVATE (0) with multiProcess true gives MODE_MULTI_PROCESS (4).
            int spMode = multiProcess ? mode | Context.MODE_MULTI_PROCESS : mode;
            helper = new SpHelper(context.getSharedPreferences(name, spMode));
            helpers.put(name, helper);
        }
        return helper;
    }
}
