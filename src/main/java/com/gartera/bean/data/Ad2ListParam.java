/*
 * Carries the six values of an ad list request, all set once through the constructor and exposed
 * as public fields.
 */
package com.gartera.bean.data;

/**
 * 获取広告的参数
 */

public class Ad2ListParam {

    public long version;
    public int type;
    public int device;
    public String userKey;
    public int appId;
    public int versionCode;

    /**
     * Arguments map to fields in declaration order. type and device are adjacent ints, so swapping
     * them still compiles.
     */
    public Ad2ListParam(long version, int type, int device, String userKey, int appId, int versionCode) {
        this.version = version;
        this.type = type;
        this.device = device;
        this.userKey = userKey;
        this.appId = appId;
        this.versionCode = versionCode;
    }
}
