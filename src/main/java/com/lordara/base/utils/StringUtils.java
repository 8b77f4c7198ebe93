package com.lordara.base.utils;

/**
 * String checks of the base layer.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when s is null or holds only whitespace.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * @return s trimmed, or "" for null
     */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    // Data behind the app's hidden strings (see SecretUtils); left empty, as they are not decoded.
    public static int[] tertiaryTable() {
        return new int[]{};
    }
}
