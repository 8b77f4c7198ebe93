/*
 * Sends no body through a LicPriRequest to /v3/common/updatePackage, with query
 * updatePackage=<PPCore SN>.
 */
package com.gartera.request.api;

import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class UpdatePackageRequest extends BaseSignedRequest {
    public String request(LicListenerCallback callback) {
        return send(appendSn("updatePackage"), null, "/v3/common/updatePackage", callback);
    }
}
