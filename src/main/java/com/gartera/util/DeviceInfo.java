/*
 * Holds the device and app fields for one process in a lazily built singleton. init() reads the
 * chip id, serial number, channel, source id and package version once and caches them. Each cached
 * getter first calls context(), which runs init with the SdkCore context if nothing has set one
 * yet. The MAC getters ask NetUtils on every call, and the model, brand and OS come straight from
 * Build.
 */
package com.gartera.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gartera.config.SdkCore;
import com.gartera.sdk.R;
import com.lordara.base.device.SerialNumberReader;
import com.lordara.base.utils.AppUtils;
import com.lordara.base.utils.DeviceUtils;
import com.lordara.base.utils.NetUtils;

/**
 * Device and app fields for reports, ROM login and ads. Read once by init (or on first use); the
 * MAC addresses are read on each call.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    /**
     * Null means init has not run yet, and context() tests exactly this field.
     */
    private Context context;
    private String chipId = "";
    private String deviceId = "";
    private String channel = "";
    private int versionCode;
    private String versionName = "";
    private int sourceId;

    private DeviceInfo() {
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Can be called again to re-read every field, because each one is simply overwritten.
     */
    public void init(Context context) {
        // Keeps the application context, so that a screen passed in here is not held alive by the
        // singleton.
        this.context = context.getApplicationContext();
        chipId = DeviceUtils.getChipId(this.context);
        deviceId = SerialNumberReader.getSerialNumber(this.context);
        channel = AppUtils.getChannel(this.context);
        sourceId = this.context.getResources().getInteger(R.integer.source_id);
        // If the package lookup fails, versionCode stays 0 and versionName keeps its last value
        // ("" at first), and the other fields are still filled.
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers init on first use, so any getter works even if the app never called init itself.
     */
    private Context context() {
        if (context == null) {
            init(SdkCore.getInstance().getContext());
        }
        return context;
    }

    public String getEthMac() {
        return NetUtils.getMac(context());
    }

    public String getMac() {
        return getEthMac();
    }

    public String getWifiMac() {
        return NetUtils.getWifiMac(context());
    }

    public String getWifi() {
        return getWifiMac();
    }

    public String getChipId() {
        // Called only for its side effect: it makes sure init has filled chipId before the field
        // is read.
        context();
        return chipId;
    }

    public String getCid() {
        return getChipId();
    }

    public String getDeviceId() {
        context();
        return deviceId;
    }

    public String getChannel() {
        context();
        return channel;
    }

    public int getSourceId() {
        context();
        return sourceId;
    }

    public int getVersionCode() {
        context();
        return versionCode;
    }

    public int getAppVersion() {
        return getVersionCode();
    }

    public String getVersion() {
        context();
        return versionName;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * Prefixes the release string, so a release of "9" is reported as "Android 9".
     */
    public String getOs() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
