/*
 * Sends the caller's RomLoginParam through a LicAppRequest of type 0 to /v3/common/newRomLogin
 * with query login=<PPCore uuid>. It matches RomLoginRequest except for the path.
 */
package com.gartera.request.api;

import com.gartera.bean.data.RomLoginParam;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

public class NewRomLoginRequest extends BaseEncryptedRequest {
    private final RomLoginParam romLoginParam;

    public NewRomLoginRequest(RomLoginParam romLoginParam) {
        this.romLoginParam = romLoginParam;
    }

    public String request(LicListenerCallback callback) {
        return send(appendUuid("login"), romLoginParam,
                "/v3/common/newRomLogin", callback);
    }
}
