/*
 * Parameters for uploading an ad statistics log: device and app identity fields plus the event
 * type. cloneObj gives a field-by-field copy whose values can be changed without touching the
 * source object.
 */
package com.gartera.bean.data;

/**
 * 上传广告日志
 *
 */
public class Ad2LogParam implements Cloneable {

    public int id;

    public String userId;
    public String vendorID;
    public String mac;
    public String wifiMac;
    public String model;
    public String chipId;

    public int appId;
    public int softVersion;
    public String channel;
    public String pkgName;

    /**
     * 广告统计事件类型
     */
    public int type;


    @Override
    protected Object clone() throws CloneNotSupportedException {

        // Object.clone makes a shallow copy. It succeeds because the class implements Cloneable;
        // the String fields are shared references, which is harmless since strings are immutable.
        return super.clone();
    }

    public Ad2LogParam cloneObj() {
        Ad2LogParam ad2LogParam = null;
        try {
            ad2LogParam = (Ad2LogParam) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // If cloning fails, callers get a fresh object with every field at its default rather than
        // null.
        return ad2LogParam == null ? new Ad2LogParam() : ad2LogParam;
    }
}
