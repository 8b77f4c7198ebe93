/*
 * Sends the area code, id, new password and code as a ResetPasswordData through a LicAppRequest to
 * /v3/common/resetPassword, with query resetPassword=<PPCore uuid>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.ResetPasswordData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;
import com.gartera.session.UserSession;

public class ResetPasswordRequest extends BaseEncryptedRequest {
    private final String areaCode, id, password, code;
    public ResetPasswordRequest(String areaCode, String id, String password, String code) {
        this.areaCode = areaCode;
        this.id = id;
        this.password = password;
        this.code = code;
    }

    public String request(LicListenerCallback callback) {
        final String api = appendUuid("resetPassword");
        final ResetPasswordData resetPasswordData = new ResetPasswordData();
        resetPasswordData.setAreaCode(areaCode);
        resetPasswordData.setId(id);
        resetPasswordData.setPassword(password);
        resetPasswordData.setCode(code);
        // The id is stored as the session account with account type 1 and an empty password, so
        // the new password is not kept in the session.
        UserSession.getInstance().setCredentials(areaCode,
                id, "", 1);
        return send(api, resetPasswordData, "/v3/common/resetPassword", callback);
    }

}
