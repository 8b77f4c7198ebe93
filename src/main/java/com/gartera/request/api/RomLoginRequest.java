/*
 * Sends the caller's RomLoginParam through a LicAppRequest of type 0 to /v3/common/romLogin with
 * query login=<PPCore uuid>. It differs from NewRomLoginRequest only in the path.
 */
package com.gartera.request.api;

import com.gartera.bean.data.RomLoginParam;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

public class RomLoginRequest extends BaseEncryptedRequest {
    private final RomLoginParam romLoginParam;

    public RomLoginRequest(RomLoginParam romLoginParam) {
        this.romLoginParam = romLoginParam;
    }

    public String request(LicListenerCallback callback) {
        return send(appendUuid("login"), romLoginParam,
                "/v3/common/romLogin", callback);
    }
}
