package com.lordara.base.utils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, reached by reflection).
 */
public class SystemPropertyUtils {

    /**
     * @return the property's value, or "" when it is unset or cannot be read
     */
    public static String get(String key) {
        return get(key, "");
    }

    /**
     * @return the property's value, or def when it is unset (empty) or cannot be read
     */
    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return StringUtils.isEmpty(value) ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    // Data behind the app's hidden strings (see SecretUtils); left empty, as they are not decoded.
    public static int[] primaryTable() {
        return new int[]{};
    }
}
