/*
 * Snapshot of device and app identity taken when it is constructed. Gson serializes its public
 * fields under their own names, and toString returns that JSON.
 */
package com.zalnotix.base.push.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.zalnotix.base.push.api.impl.PushConfig;

/**
 * Device and app info sent as the body of the init message (type 2) right after connecting.
 */
public class PushInitData {
    public int pushId;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String androidId;
    public String model;
    public int sdkInt;

    public PushInitData(Context context) {
        // Read from PushConfig when the object is built, so PushClient.start must have run first
        // for the id to be set.
        pushId = PushConfig.pushId;
        packageName = context.getPackageName();
        try {
            // The calling app's own package. If the lookup fails anyway, versionCode stays 0 and
            // versionName stays null, and construction still finishes.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        sdkInt = Build.VERSION.SDK_INT;
    }

    @Override
    public String toString() {
        // A new Gson on each call, giving compact JSON of the public fields.
        return new Gson().toJson(this);
    }
}
