/*
 * Plugs the Lic syn codec (encSynRequeset and decSynResponse) into LicRequest, keeping the device
 * uuid as the credential.
 */
package com.gartera.g.lic;

import com.ipmacro.ppcore.Lic;

/**
 * Encoded by the Lic syn keys.
 */
public class LicSynRequest extends LicRequest {

    /**
     * Uses the three-argument super constructor, so mode is always 0 and every send goes through
     * encSynRequeset.
     */
    public LicSynRequest(String uri, Object data, String api) {
        super(uri, data, api);
    }

    @Override
    public Lic.Request encodeRequest(String md5, String body) {
        return Lic.encSynRequeset(md5, body);
    }

    @Override
    public Lic.Response decodeResponse(String md5, String jsonStr, String dynKey) {
        return Lic.decSynResponse(md5, jsonStr, dynKey);
    }
}
