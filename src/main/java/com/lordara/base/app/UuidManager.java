/*
 * Gives the device UUID, preferring the system property and falling back to a UUID saved in
 * SP_BASE.
 */
package com.lordara.base.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordara.base.utils.StringUtils;
import com.lordara.base.utils.SystemPropertyUtils;

import java.util.UUID;

/**
 * The device's UUID: the system's "ro.mos.uuid", else one made once and kept in SP_BASE.
 */
public class UuidManager {

    private static final String KEY = "DEVICE_UUID";

    public static synchronized String getUuid(Context context) {
        // When the property is set, it is returned every time and nothing is written to SP_BASE.
        String uuid = SystemPropertyUtils.get("ro.mos.uuid", "");
        if (!StringUtils.isEmpty(uuid)) {
            return uuid;
        }
        // Uses the key DEVICE_UUID, which is separate from the install UUID that AppUuidUtil keeps
        // in the same file.
        SharedPreferences sp = context.getSharedPreferences("SP_BASE", Context.MODE_PRIVATE);
        uuid = sp.getString(KEY, "");
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
