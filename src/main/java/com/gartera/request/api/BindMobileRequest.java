/*
 * Sends the BindPhoneData given at construction through a LicAppRequest of type 0 to
 * /v3/common/bingMobile, with query bindingMobile=<PPCore uuid>, and returns send's result.
 */
package com.gartera.request.api;

import com.gartera.bean.data.BindPhoneData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

public class BindMobileRequest extends BaseEncryptedRequest {
    private final BindPhoneData bindPhoneData;

    public BindMobileRequest(BindPhoneData bindPhoneData) {
        this.bindPhoneData = bindPhoneData;
    }

    public String request(LicListenerCallback callback) {
        return send(appendUuid("bindingMobile"), bindPhoneData,
                "/v3/common/bingMobile", callback);
    }
}
