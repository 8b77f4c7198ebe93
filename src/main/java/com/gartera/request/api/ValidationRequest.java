/*
 * Sends the phone, area code, code and type as a ValidationData through a LicAppRequest of type 0
 * to /v3/common/validation and returns send's result.
 */
package com.gartera.request.api;

import com.gartera.bean.data.ValidationData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

public class ValidationRequest extends BaseEncryptedRequest {

    private final String areaCode;
    private final String phone;
    private final String code;
    private final int type;

    public ValidationRequest(String areaCode, String phone, String code, int type) {
        this.areaCode = areaCode;
        this.phone = phone;
        this.code = code;
        this.type = type;
    }

    public String request(LicListenerCallback callback) {
        final String api = appendUuid("code");
        // A new ValidationData is built on each call, and the type is passed through without any
        // check.
        final ValidationData data = new ValidationData();
        data.setPhone(phone);
        data.setAreaCode(areaCode);
        data.setCode(code);
        data.setType(type);
        return send(api, data, "/v3/common/validation", callback);
    }
}
