/*
 * Sends the original, new and repeated passwords as a ModifyPasswordData through a LicPriRequest
 * to /v3/common/modifyPassword, with query userPassword=<PPCore SN>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.ModifyPasswordData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;
import com.gartera.session.UserSession;

public class ModifyPasswordRequest extends BaseSignedRequest {

    private final String original;
    private final String password;
    private final String rePassword;

    public ModifyPasswordRequest(String original, String password, String rePassword) {
        this.original = original;
        this.password = password;
        this.rePassword = rePassword;
    }

    public String request(LicListenerCallback callback) {
        final String api = appendSn("userPassword");
        final ModifyPasswordData data = new ModifyPasswordData();
        data.setOriginal(original);
        data.setRePassword(rePassword);
        data.setPassword(password);
        final UserSession session = UserSession.getInstance();
        // This keeps the session's area code, account and account type, but replaces the stored
        // password with an empty string before the server has answered the change.
        UserSession.getInstance().setCredentials(session.getAreaCode(),
                session.getAccount(), "", session.getAccountType());
        return send(api, data, "/v3/common/modifyPassword", callback);
    }
}
