/*
 * send (type 0) and sendWithType both go through sendSigned, which builds a LicPriRequest,
 * attaches the callback, turns the user key on and sends with limit -1. Unlike
 * BaseEncryptedRequest, it offers no way to pass a time limit.
 */
package com.gartera.request.base;

import com.gartera.request.LicListenerCallback;
import com.gartera.g.lic.LicPriRequest;

public abstract class BaseSignedRequest extends BaseRequest {
    protected String send(String api, Object body, String suffix, LicListenerCallback callback) {
        return sendSigned(true, api, body, suffix, 0, callback);
    }

    protected String sendWithType(String api, Object body, String suffix, int type, LicListenerCallback callback) {
        return sendSigned(true, api, body, suffix, type, callback);
    }

    /**
     * useUserKey is always true here, because both callers pass true.
     */
    private String sendSigned(boolean useUserKey, String api, Object body, String suffix, int type, LicListenerCallback callback) {
        final LicPriRequest request = new LicPriRequest(api, body, suffix, type);
        request.setListener(callback);
        request.setUseUserKey(useUserKey);
        return request.sendRequest(-1);
    }
}
