/*
 * Returns this install's UUID from SP_BASE, creating and saving one on the first call.
 */
package com.lordara.base.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordara.base.utils.StringUtils;

import java.util.UUID;

/**
 * This install's UUID: made on first use and kept in SP_BASE until the app data is cleared.
 */
public class AppUuidUtil {

    private static final String KEY = "APP_UUID";

    /**
     * Synchronized so that two first calls cannot each create a different UUID. The apply() is in
     * memory before the lock is released.
     */
    public static synchronized String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_BASE", Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY, "");
        // An empty stored value also counts as missing and is replaced.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
