/*
 * Sends the caller's QrRegisterData through a LicAppRequest to /v3/common/registerByQrCode with
 * query uuid=<PPCore uuid>. Unlike RegisterByCodeRequest, it leaves UserSession untouched.
 */
package com.gartera.request.api;

import com.gartera.bean.data.QrRegisterData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;

public class RegisterByQrCodeRequest extends BaseEncryptedRequest {

    private final QrRegisterData qrRegisterData;

    public RegisterByQrCodeRequest(QrRegisterData qrRegisterData) {
        this.qrRegisterData = qrRegisterData;
    }

    public String request(LicListenerCallback callback) {
        return send(appendUuid("uuid"), qrRegisterData, "/v3/common/registerByQrCode", callback);
    }
}
