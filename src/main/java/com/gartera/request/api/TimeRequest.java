/*
 * Sends no body through a LicSynRequest with the user key off to /v3/common/getTime. The query is
 * syn=<customer id from AppConfig>, not a PPCore value.
 */
package com.gartera.request.api;

import com.gartera.config.AppConfig;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseUnsignedRequest;

public class TimeRequest extends BaseUnsignedRequest {

    public String request(LicListenerCallback callback) {
        final String api = "syn=" + AppConfig.getInstance().getCustomerId();
        return send(api, null, "/v3/common/getTime", callback);
    }
}
