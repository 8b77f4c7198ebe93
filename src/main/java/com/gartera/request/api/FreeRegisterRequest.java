package com.gartera.request.api;

import com.gartera.bean.data.RegisterEmailData;
import com.gartera.config.AppConfig4;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;
import com.gartera.session.UserSession;

import java.util.UUID;

public class FreeRegisterRequest extends BaseEncryptedRequest {
    private final String account;
    public FreeRegisterRequest(String account) {
        this.account = account;
    }

    public String request(LicListenerCallback callback) {
        final String api = appendUuid("uuid");
        // The session stores account type 3 with an empty area code and the same password the body
        // sends: a random one per account, which the stored account signs in with.
        final String password = UUID.randomUUID().toString().replace("-", "");
        UserSession.getInstance().setCredentials("", account, password, 3);
        final RegisterEmailData data = new RegisterEmailData();
        data.setAccount(account);
        data.setPassword(password);
        data.setInvitationCode(AppConfig4.getInstance().getDefaultInvitationCode());
        return send(api, data, "/v3/common/freeRegister", callback);
    }
}
