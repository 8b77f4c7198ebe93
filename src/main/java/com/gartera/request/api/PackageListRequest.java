/*
 * Sends no body through a LicPriRequest to /v3/common/packageList, with query package=<PPCore SN>.
 */
package com.gartera.request.api;

import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class PackageListRequest extends BaseSignedRequest {
    public String request(LicListenerCallback callback) {
        return send(appendSn("package"), null, "/v3/common/packageList", callback);
    }
}
