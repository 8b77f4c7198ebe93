/*
 * Wraps the password in a LockPasswordData and sends it through a LicPriRequest of type 1 to
 * /v3/common/lock/check. The query string is empty rather than built with appendSn.
 */
package com.gartera.request.api;

import com.gartera.bean.data.LockPasswordData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class LockCheckRequest extends BaseSignedRequest {
    private final String password;

    public LockCheckRequest(String password) {
        this.password = password;
    }

    public String request(LicListenerCallback callback) {
        final String api = "";
        final LockPasswordData data = new LockPasswordData(password);
        return sendWithType(api, data, "/v3/common/lock/check", 1, callback);
    }
}
