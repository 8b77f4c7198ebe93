/*
 * Holds the running app's package name, version code and version name, read from the
 * PackageManager when the object is built.
 */
package com.lordara.base.version.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app, sent to the update API as query parameters (Gson fields).
 */
public class AppInfo {
    public String packageName;
    public int versionCode;
    public String versionName;

    public AppInfo(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, versionCode stays 0 and versionName null, and callers such as
            // SystemVersion and onNo use those values as they are.
            e.printStackTrace();
        }
    }
}
