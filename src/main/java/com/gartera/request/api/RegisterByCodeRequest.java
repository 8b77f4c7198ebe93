/*
 * Copies the account, area code and password from the ForceBindQRCodeData into UserSession with
 * account type 1. It then sends that same object through a LicAppRequest to
 * /v3/common/registerByCode with query uuid=<PPCore uuid>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.ForceBindQRCodeData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;
import com.gartera.session.UserSession;

public class RegisterByCodeRequest extends BaseEncryptedRequest {
    private final ForceBindQRCodeData forceBindQrCodeData;

    public RegisterByCodeRequest(ForceBindQRCodeData forceBindQrCodeData) {
        this.forceBindQrCodeData = forceBindQrCodeData;
    }

    public String request(LicListenerCallback callback) {
        final String api = appendUuid("uuid");

        final UserSession session = UserSession.getInstance();

        // The four separate setters are used here instead of setCredentials. They all run before
        // send, so the session holds these values whatever the server answers.
        session.setAccountType(1);
        session.setAccount(forceBindQrCodeData.getAccount());
        session.setAreaCode(forceBindQrCodeData.getAreaCode());
        session.setPassword(forceBindQrCodeData.getPassword());

        return send(api, forceBindQrCodeData, "/v3/common/registerByCode", callback);
    }
}
