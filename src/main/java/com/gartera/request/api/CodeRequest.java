/*
 * Sends a CodeData built from the area code, phone and type through a LicAppRequest of type 0 to
 * /v3/common/code and returns send's result.
 */
package com.gartera.request.api;

import com.gartera.bean.data.CodeData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

public class CodeRequest extends BaseEncryptedRequest {
    private final String areaCode;
    private final String phone;
    private final int type;

    public CodeRequest(String areaCode, String phone, int type) {
        this.areaCode = areaCode;
        this.phone = phone;
        this.type = type;
    }

    public String request(LicListenerCallback callback) {
        // The query key is validation while the path is code, the reverse of ValidationRequest.
        final String api = appendUuid("validation");
        // A fresh CodeData is built on each call, so calling request twice sends two separate
        // bodies with the same values.
        final CodeData data = new CodeData();
        data.setPhone(phone);
        data.setType(type);
        data.setAreaCode(areaCode);
        return send(api, data, "/v3/common/code", callback);
    }
}
