/*
 * Report sent when the TV app opens. The constructor takes a one-time snapshot of the app version
 * code, the account, both MAC addresses, the device model and the Android release string. Getters
 * and toString only read that snapshot, and actionId returns 1.
 */
package com.gartera.bean.report;

import android.os.Build;

import com.gartera.session.UserSession;
import com.gartera.util.DeviceInfo;

public class UdpTvOpen extends BaseUdpReport {
    private String apkVersion;
    private String userId;
    private String ethMac;
    private String wifiMac;
    private String model;
    private String modelVersion;

    public UdpTvOpen() {
        this.userId = UserSession.getInstance().getAccount();
        // The int version code becomes a string through concatenation; for example, 25 becomes
        // "25".
        this.apkVersion  = ""+DeviceInfo.getInstance().getVersionCode();
        this.ethMac =DeviceInfo.getInstance().getEthMac();
        this.wifiMac =DeviceInfo.getInstance().getWifiMac();
        this.model = DeviceInfo.getInstance().getModel();
        // Build.VERSION.RELEASE is the user-visible Android version string, not the numeric API
        // level.
        this.modelVersion= Build.VERSION.RELEASE;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getEthMac() {
        return ethMac;
    }

    public String getModel() {
        return model;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Every field is wrapped in single quotes, including values that were null, which print as
        // 'null'.
        return "Ox01{" +
                "apkVersion='" + apkVersion + '\'' +
                ", userId='" + userId + '\'' +
                ", ethMac='" + ethMac + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", model='" + model + '\'' +
                ", modelVersion='" + modelVersion + '\'' +
                '}';
    }
    @Override
    public int actionId() {
        return 1;
    }

}
