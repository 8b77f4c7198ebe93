/*
 * Filled by setters and turned into JSON by toString through JsonUtil, so printing or
 * concatenating the object yields the request body itself.
 */
package com.gartera.bean.param;

import com.gartera.util.JsonUtil;

/**
 * Body of every LIC call: the encoded payload, its key and one identity (uuid or userKey).
 */
public class LicParam {
    private String data;
    private String key;
    private String uuid;
    private String userKey;

    public void setData(String data) {
        this.data = data;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * Because toString serializes the whole object, logging it writes out the data and key values
     * too.
     */
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
