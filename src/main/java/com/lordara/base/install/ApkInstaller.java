package com.lordara.base.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.Logger;

import java.io.File;

/**
 * Hands a downloaded APK to the system package installer; the user (or the device's installer)
 * completes the install. On Android 7+ the file goes out through the FileProvider
 * "<package>.fileprovider" (res/xml/filepaths.xml).
 */
public class ApkInstaller {

    private static final String TAG = "ApkInstaller";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static void install(String apkPath) {
        install(BaseApplication.getContext(), apkPath);
    }

    public static void install(Context context, String apkPath) {
        File apk = apkPath == null ? null : new File(apkPath);
        if (apk == null || !apk.isFile()) {
            Logger.error(TAG, "apk not found: " + apkPath);
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // The installer reads the file itself here, so a private download must be readable by it.
            apk.setReadable(true, false);
            apk.getParentFile().setExecutable(true, false);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "no installer for " + apkPath + " : " + e);
        }
    }
}
