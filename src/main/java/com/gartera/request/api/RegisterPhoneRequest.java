/*
 * Stores the area code, account and password in UserSession with account type 1. It then sends a
 * RegisterPhoneData holding those values, the invitation code and the code through a LicAppRequest
 * to /v3/common/mobilePhone, with query uuid=<PPCore uuid>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.RegisterPhoneData;
import com.gartera.config.AppConfig4;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;
import com.gartera.session.UserSession;

public class RegisterPhoneRequest extends BaseEncryptedRequest {
    private final String areaCode, account, password, code;
    /**
     * This field is not final because request may overwrite it with the configured default.
     */
    private String invitationCode;

    public RegisterPhoneRequest(String areaCode, String account, String password, String invitationCode, String code) {
        this.areaCode = areaCode;
        this.account = account;
        this.password = password;
        this.invitationCode = invitationCode;
        this.code = code;
    }

    public String request(LicListenerCallback callback) {
        final String api = appendUuid("uuid");

        UserSession.getInstance().setCredentials(areaCode,
                account, password, 1);

        // A configured default invitation code replaces the caller's code, and the replacement
        // stays in the field for any later call on this instance.
        if (AppConfig4.getInstance().isHaveDefaultInvitationCode()) {
            invitationCode = AppConfig4.getInstance().getDefaultInvitationCode();
        }

        final RegisterPhoneData data = new RegisterPhoneData();
        data.setAccount(account);
        data.setPassword(password);
        data.setAreaCode(areaCode);
        data.setInvitationCode(invitationCode);
        data.setCode(code);
        return send(api, data, "/v3/common/mobilePhone", callback);
    }
}
