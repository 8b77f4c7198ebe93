/*
 * Sends a request through a LicPriRequest with the user key on to /v3/common/userInfo, with query
 * account=<PPCore SN>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.UserInfoData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class UserInfoRequest extends BaseSignedRequest {

    private final boolean loggedIn;

    public UserInfoRequest(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String request(LicListenerCallback callback) {
        // A logged-in caller sends UserInfoData(true) as the body; otherwise the body is null.
        final Object body = loggedIn? new UserInfoData(true): null;
        return send(appendSn("account"), body, "/v3/common/userInfo", callback);
    }
}
