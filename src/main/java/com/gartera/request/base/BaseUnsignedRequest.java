/*
 * send hands the query, body and path to sendDirect, which builds a LicSynRequest with no type,
 * attaches the callback, turns the user key off and sends with limit -1.
 */
package com.gartera.request.base;

import com.gartera.request.LicListenerCallback;
import com.gartera.g.lic.LicSynRequest;

public abstract class BaseUnsignedRequest extends BaseRequest {
    protected String send(String api, Object body, String suffix, LicListenerCallback callback) {
        return sendDirect(false, api, body, suffix, callback);
    }

    private String sendDirect(boolean useUserKey, String api, Object body, String suffix, LicListenerCallback callback) {
        final LicSynRequest request = new LicSynRequest(api, body, suffix);
        request.setListener(callback);
        request.setUseUserKey(useUserKey);
        return request.sendRequest(-1);
    }
}
