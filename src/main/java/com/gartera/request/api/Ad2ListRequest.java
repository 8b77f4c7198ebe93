/*
 * Describes a POST to /v3/common/ad2List for ad data. The constructor packs its six arguments into
 * an Ad2ListParam body, logs the version and type, and caps retries at one. The second host is
 * null, and ServerConfig's HTTPS flag picks the scheme each time isHttps is asked.
 */
package com.gartera.request.api;

import android.util.Log;

import com.gartera.bean.data.Ad2ListParam;
import com.gartera.config.ServerConfig;
import com.zalnotix.base.http.request.BasePostRequest;

/**
 * 获取广告信息
 */
public class Ad2ListRequest extends BasePostRequest {

    /**
     * Posts an Ad2ListParam; the log tag is the API path.
     */
    public Ad2ListRequest(long version, int type, int device, String userKey, int appId, int versionCode) {
        Log.i("/v3/common/ad2List", "version = " + version + " type=" + type);
        setPostBody(1, new Ad2ListParam(version, type, device, userKey, appId, versionCode));
        setMaxRetry(1);
    }

    @Override
    protected String getSecondDomainName() {
        return null;
    }

    @Override
    public boolean isHttps() {
        return ServerConfig.getInstance().isHttps();
    }

    @Override
    public String getApi() {
        return "/v3/common/ad2List";
    }

    @Override
    public int reqType() {
        return 0;
    }
}
