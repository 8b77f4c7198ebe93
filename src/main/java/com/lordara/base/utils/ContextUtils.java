package com.lordara.base.utils;

import android.content.Context;

public class ContextUtils {

    /**
     * The text a screen shows when it cannot go on: the app's version name, which identifies the
     * build for support.
     */
    public static String getErrorText(Context context) {
        return VersionUtils.getVersionName(context);
    }
}
