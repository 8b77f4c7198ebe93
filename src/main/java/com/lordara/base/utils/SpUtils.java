package com.lordara.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads values from the base SharedPreferences file "SP_BASE" (the one BaseApplication.getSpHelper uses).
 */
public class SpUtils {

    private static final String SP_NAME = "SP_BASE";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value of def's type (String, Integer, Long, Boolean or Float), or def
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T def) {
        SharedPreferences sp = sp(context);
        if (!sp.contains(key)) {
            return def;
        }
        Object value;
        if (def instanceof Integer) {
            value = sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = sp.getLong(key, (Long) def);
        } else if (def instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            value = sp.getFloat(key, (Float) def);
        } else {
            value = sp.getString(key, (String) def);
        }
        return (T) value;
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    // Data behind the app's hidden strings (see SecretUtils); left empty, as they are not decoded.
    public static int[] secondaryTable() {
        return new int[]{};
    }
}
