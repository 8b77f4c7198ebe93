/*
 * Reads the app's own package entry from the PackageManager and turns it into a version code or
 * version name. Each getter does its own lookup and falls back to 0 or "" when it fails.
 */
package com.lordara.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's own version.
 */
public class VersionUtils {

    private static PackageInfo packageInfo(Context context) {
        // Any exception from the lookup, not only a missing package, yields null, which both
        // getters map to their defaults.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the app's version code, or 0 when it cannot be read
     */
    public static int getSoftVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return the app's version name, or "" when it cannot be read
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName can be null even when the lookup succeeds, so both cases give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    // Data behind the app's hidden strings (see SecretUtils); left empty, as they are not decoded.
    public static int[] secondaryTable() {
        return new int[]{};
    }
}
