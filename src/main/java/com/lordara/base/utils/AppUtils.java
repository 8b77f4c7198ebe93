package com.lordara.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.install.ApkInstaller;
import com.lordara.base.utils.config.ConfigHelper;

/**
 * Facts about the app itself.
 */
public class AppUtils {

    /**
     * The inverse of the app delegate's isSafeMode(), set by BaseApplication.
     */
    public static boolean notSafeMode = true;

    private static final ConfigHelper CONFIG_HELPER = new ConfigHelper();
    private static volatile String channel;

    /**
     * Reads the app's channel once, after the application is set up.
     */
    public static void init() {
        getChannel(BaseApplication.getContext());
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static ConfigHelper getConfigHelper(Context context) {
        return CONFIG_HELPER;
    }

    /**
     * @return the distribution channel from the manifest's application meta-data "CHANNEL", or ""
     */
    public static String getChannel(Context context) {
        if (channel == null) {
            String value = "";
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                Object v = meta == null ? null : meta.get("CHANNEL");
                value = v == null ? "" : String.valueOf(v);
            } catch (Exception ignore) {
            }
            channel = value;
        }
        return channel;
    }

    public static int getVersionCode(Context context) {
        return VersionUtils.getSoftVersion(context);
    }

    /**
     * @return "<app name> <version name>(<version code>)"
     */
    public static String getAppInfo(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label + " " + VersionUtils.getVersionName(context) + "(" + getVersionCode(context) + ")";
    }

    public static void installApk(Context context, String apkPath) {
        ApkInstaller.install(context, apkPath);
    }

    // Data behind the app's hidden strings (see SecretUtils); left empty, as they are not decoded.
    public static int[] primaryTable() {
        return new int[]{};
    }
}
