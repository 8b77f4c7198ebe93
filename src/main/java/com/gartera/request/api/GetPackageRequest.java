/*
 * Sends a TokenData through a LicAppRequest to /v3/common/getPackage with query package=<PPCore
 * uuid>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.TokenData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

public class GetPackageRequest extends BaseEncryptedRequest {
    /**
     * The token is static, so it is shared by every instance; until setToken runs, request sends a
     * null token.
     */
    private static String token;

    public String request(LicListenerCallback callback) {
        final String api = appendUuid("package");
        final TokenData data = new TokenData();
        data.setToken(token);
        return send(api, data, "/v3/common/getPackage", callback);
    }

    public static void setToken(String token) {
        GetPackageRequest.token = token;
    }
}
