/*
 * Builds a LoginParam from the area code, account, password and type, and records the same four
 * values in UserSession. It then sends the param through a LicAppRequest of type 0 to
 * /v3/common/login with query login=<PPCore uuid>.
 */
package com.gartera.request.api;

import com.gartera.bean.data.LoginParam;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseEncryptedRequest;
import com.gartera.session.UserSession;

public class LoginRequest extends BaseEncryptedRequest {
    private final String areaCode;
    private final String account;
    private final String password;
    private final int type;

    public LoginRequest(String areaCode, String account, String password, int type) {
        this.areaCode = areaCode;
        this.account = account;
        this.password = password;
        this.type = type;
    }

    public String request(LicListenerCallback callback) {
        final LoginParam param = new LoginParam();
        param.setAccount(account);
        param.setAreaCode(areaCode);
        param.setPassword(password);
        param.setType(type);
        final String api = appendUuid("login");

        // The session is written before the request goes out, and nothing here undoes it if the
        // server rejects the login.
        UserSession.getInstance().setCredentials(areaCode, account, password, type);

        return send(api, param, "/v3/common/login", callback);
    }
}
