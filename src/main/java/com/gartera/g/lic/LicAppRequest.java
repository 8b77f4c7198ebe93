/*
 * Plugs the Lic app codec into LicRequest, so mode 0 requests encode with encAppRequeset and
 * decode with decAppResponse; the device uuid is sent by default.
 */
package com.gartera.g.lic;

import com.ipmacro.ppcore.Lic;

/**
 * Encoded by app keys.
 */
public class LicAppRequest extends LicRequest {
    /**
     * Mode is passed through unchanged, so these codec methods are used only when mode is 0.
     */
    public LicAppRequest(String uri, Object data, String api, int mode) {
        super(uri, data, api, mode);
    }

    @Override
    public Lic.Request encodeRequest(String md5, String body) {
        return Lic.encAppRequeset(md5, body);
    }

    @Override
    public Lic.Response decodeResponse(String md5, String jsonStr, String dynKey) {
        return Lic.decAppResponse(md5, jsonStr, dynKey);
    }
}
