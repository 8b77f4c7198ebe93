/*
 * Plugs the Lic private codec (encPriRequeset and decPriResponse) into LicRequest for mode 0 and
 * switches the request to the user-key credential.
 */
package com.gartera.g.lic;

import com.ipmacro.ppcore.Lic;

/**
 * Encoded by private user keys.
 */
public class LicPriRequest extends LicRequest {
    public LicPriRequest(String uri, Object data, String api, int mode) {
        super(uri, data, api, mode);
        // The flag is set after super returns, so sendRequest sends the session secondary token
        // and a null uuid.
        setUseUserKey(true);
    }

    @Override
    public Lic.Request encodeRequest(String md5, String body) {
        return Lic.encPriRequeset(md5, body);
    }

    @Override
    public Lic.Response decodeResponse(String md5, String jsonStr, String dynKey) {
        return Lic.decPriResponse(md5, jsonStr, dynKey);
    }
}
