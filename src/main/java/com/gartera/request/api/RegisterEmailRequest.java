/*
 * Stores the credentials in UserSession with account type 3, then sends a RegisterEmailData
 * through a LicAppRequest to /v3/common/freeRegister with query uuid=<PPCore uuid>. The body
 * carries the default invitation code from AppConfig4.
 */
package com.gartera.request.api;

import com.gartera.bean.data.RegisterEmailData;
import com.gartera.config.AppConfig4;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;
import com.gartera.session.UserSession;

public class RegisterEmailRequest extends BaseEncryptedRequest {
    private final String areaCode, account, password;

    public RegisterEmailRequest(String areaCode, String account, String password) {
        this.areaCode = areaCode;
        this.account = account;
        this.password = password;
    }

    public String request(LicListenerCallback callback) {
        final String api = appendUuid("uuid");
        UserSession.getInstance().setCredentials(areaCode, account, password, 3);
        // The area code is set again here, after setCredentials has already been given it.
        UserSession.getInstance().setAreaCode(areaCode);

        final RegisterEmailData data = new RegisterEmailData();
        // The body's account is the area code followed by the account; for example, "86" and
        // "5551234" give "865551234", while the session keeps the two apart.
        data.setAccount(areaCode + account);
        data.setPassword(password);
        data.setInvitationCode(AppConfig4.getInstance().getDefaultInvitationCode());
        return send(api, data, "/v3/common/freeRegister", callback);
    }
}
