/*
 * Sends no body through a LicPriRequest of type 1 to /v3/common/contact, with query
 * bindAgent=<PPCore SN>.
 */
package com.gartera.request.api;

import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class ContactRequest extends BaseSignedRequest {

    public String request(LicListenerCallback callback) {
        return sendWithType(appendSn("bindAgent"), null, "/v3/common/contact", 1, callback);
    }
}
