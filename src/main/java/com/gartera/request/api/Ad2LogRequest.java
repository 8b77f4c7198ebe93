/*
 * Describes a POST that sends a caller-built Ad2LogParam to /v3/common/ad2Log with a null second
 * host. It uses HTTPS only when ServerConfig says so, and unlike Ad2ListRequest it sets no retry
 * limit.
 */
package com.gartera.request.api;

import com.gartera.bean.data.Ad2LogParam;
import com.gartera.config.ServerConfig;
import com.zalnotix.base.http.request.BasePostRequest;

public class Ad2LogRequest extends BasePostRequest {

    public Ad2LogRequest(Ad2LogParam body) {
        setPostBody(1, body);
    }

    @Override
    protected String getSecondDomainName() {
        return null;
    }

    @Override
    public String getApi() {
        return "/v3/common/ad2Log";
    }

    @Override
    public boolean isHttps() {
        return ServerConfig.getInstance().isHttps();
    }

    @Override
    public int reqType() {
        return 0;
    }
}
