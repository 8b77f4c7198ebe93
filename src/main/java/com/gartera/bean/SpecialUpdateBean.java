/*
 * Holds an update manifest's package name, version number and name, tip, file path and md5
 * checksum, each read through a getter with no checks.
 */
package com.gartera.bean;

/**
 * The update.json manifest (after AesUtils.decrypt).
 */
public class SpecialUpdateBean {
    private String packageName;
    private int version;
    private String versionName;
    private String tip;
    private String path;
    private String md5;

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTip() {
        return tip;
    }

    public String getPath() {
        return path;
    }

    public String getMd5() {
        return md5;
    }
}
