/*
 * Looks up a display label for a code in a string-array resource found by name at run time,
 * falling back to the code itself.
 */
package com.gartera.util;

import android.content.Context;

import com.gartera.config.SdkCore;

/**
 * Code-to-label dictionaries kept as string arrays named after the dictionary, items "code:label".
 * A missing dictionary or code gives the code back.
 */
public class DictUtil {
    public static String getValue(String dictName, String key) {
        Context context = SdkCore.getInstance().getContext();
        // getIdentifier returns 0 when no array has this name, and the lookup is then skipped.
        int id = context.getResources().getIdentifier(dictName, "array", context.getPackageName());
        if (id != 0) {
            for (String item : context.getResources().getStringArray(id)) {
                // The separator is part of the prefix, so key "1" matches "1:Male" and returns
                // "Male", but it never matches "10:Other".
                if (item.startsWith(key + ":")) {
                    return item.substring(key.length() + 1);
                }
            }
        }
        return key;
    }
}
