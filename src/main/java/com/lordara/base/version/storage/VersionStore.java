/*
 * Stores one int in a private SharedPreferences file; getVersionCode returns 0 until
 * saveVersionCode has run.
 */
package com.lordara.base.version.storage;

import android.content.Context;

/**
 * The last version code the update API offered.
 */
public class VersionStore {
    private static final String SP_NAME = "SP_VERSION";
    private static final String KEY_VERSION_CODE = "version_code";

    public static void saveVersionCode(Context context, int versionCode) {
        // apply() updates memory at once and writes to disk asynchronously, so a read right after
        // the save sees the new value.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    public static int getVersionCode(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_VERSION_CODE, 0);
    }
}
