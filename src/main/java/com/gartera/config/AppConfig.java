/*
 * A process-wide singleton. init reads the resource flags and the package's version into fields
 * once, then the getters serve them everywhere. Call init with a Context before any getter, since
 * until then isPhone is false and appId and the version code are 0. openLock and ppcoreInit are
 * plain run-time state with setters, shared by every caller of getInstance;
 * LockData.prepareLockType reads openLock each time it runs.
 */
package com.gartera.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.gartera.sdk.R;

/**
 * Build-time settings from resources (phone or box, app and customer id, SN provider) plus the
 * run-time child-lock state and the PPCore init code.
 */
public class AppConfig {
    private static AppConfig instance;

    private boolean isPhone;
    private int appId;
    private String customerId = "";
    private boolean haveSnContentProvider;
    private int nowVersionCode;
    private String nowVersionName = "";
    // 童锁是否已解开
    private boolean openLock;
    /**
     * Stays -1 until setPpcoreInit is called, so -1 means no init result has been stored yet.
     */
    private int ppcoreInit = -1;

    private AppConfig() {
    }

    /**
     * Synchronized so that two threads calling it first at the same time get the same instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init(Context context) {
        Resources res = context.getResources();
        isPhone = res.getBoolean(R.bool.is_phone);
        appId = res.getInteger(R.integer.app_id);
        customerId = res.getString(R.string.customer_id);
        haveSnContentProvider = res.getBoolean(R.bool.is_have_sn_content_provider);
        // If the package lookup fails, the stack trace is printed, the version code stays 0 and
        // the name keeps its initial value; the resource values already read are kept.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            nowVersionCode = info.versionCode;
            nowVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isPhone() {
        return isPhone;
    }

    /**
     * Simply the inverse of isPhone, so every build is exactly one of the two kinds.
     */
    public boolean isStb() {
        return !isPhone;
    }

    public int getAppId() {
        return appId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public boolean isHaveSnContentProvider() {
        return haveSnContentProvider;
    }

    public int getNowVersionCode() {
        return nowVersionCode;
    }

    public String getNowVersionName() {
        return nowVersionName;
    }

    public boolean isOpenLock() {
        return openLock;
    }

    public void setOpenLock(boolean openLock) {
        this.openLock = openLock;
    }

    public int getPpcoreInit() {
        return ppcoreInit;
    }

    public void setPpcoreInit(int ppcoreInit) {
        this.ppcoreInit = ppcoreInit;
    }
}
