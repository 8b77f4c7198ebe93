/*
 * Wraps one named SharedPreferences file opened in private mode, with typed getters and setters.
 * Each call resolves the file again through prefs(), so a subclass made without a context falls
 * back to the SdkCore context at call time. Every write builds its own editor and applies it in
 * the background, and a later read in the same process sees the new value at once.
 */
package com.gartera.util.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartera.config.SdkCore;

/**
 * One SharedPreferences file. LocalStore, PrefsStore, ConfigStore and LoginSession are each one file
 * of this kind. A missing string reads as "", a missing number as 0, a missing flag as false.
 */
public class PrefStore {
    /**
     * Null when built by name only; prefs() then uses the SdkCore context on each call.
     */
    private final Context context;
    private final String name;

    protected PrefStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    protected PrefStore(String name) {
        this(null, name);
    }

    /**
     * Resolves the context on every call, so a store object can be created before SdkCore has a
     * context, as long as it is not read or written until then.
     */
    private SharedPreferences prefs() {
        Context ctx = context != null ? context : SdkCore.getInstance().getContext();
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background and does not report failure, unlike commit().
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * There is no overload that takes a default here, so a missing key always reads as 0.
     */
    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in this file only; other PrefStore files are untouched.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
