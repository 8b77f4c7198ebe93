/*
 * Sends a new MacData through a LicAppRequest of type 2 to /v3/common/areaCode with query
 * areaCode=<PPCore uuid>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.MacData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

/**
 * 获取区号
 */
public class AreaCodeRequest extends BaseEncryptedRequest {

    private final int areaCodeId;

    public AreaCodeRequest(int areaCodeId) {
        this.areaCodeId = areaCodeId;
    }

    public AreaCodeRequest() {
        // The no-argument form stores -1, the same value sendWithType passes when no time limit is
        // given.
        this(-1);
    }

    public String request(LicListenerCallback callback) {
        final String api = appendUuid("areaCode");
        // The stored id goes into the time-limit parameter of sendWithTypeAndLimit.
        return sendWithTypeAndLimit(api, new MacData(), "/v3/common/areaCode", 2, areaCodeId, callback);
    }
}
