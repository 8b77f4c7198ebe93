/*
 * Wraps one SharedPreferences instance and reads and writes string values by key.
 */
package com.lordara.base.utils.config;

import android.content.SharedPreferences;

/**
 * String access to one SharedPreferences file.
 */
public class SpHelper {

    private final SharedPreferences sp;

    public SpHelper(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * @return the stored value, or "" when none is stored
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk asynchronously, so a failed disk write
        // is not reported to the caller.
        sp.edit().putString(key, value).apply();
    }
}
