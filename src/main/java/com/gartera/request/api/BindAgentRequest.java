/*
 * Sends no body through a LicPriRequest to /v3/common/userAgent, with query bindAgent=<PPCore SN>.
 */
package com.gartera.request.api;

import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class BindAgentRequest extends BaseSignedRequest {

    public String request(LicListenerCallback callback) {
        return send(appendSn("bindAgent"), null, "/v3/common/userAgent", callback);
    }
}
