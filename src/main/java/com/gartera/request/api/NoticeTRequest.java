/*
 * Wraps the version fixed at construction in a NoticeTParam and sends it through a LicPriRequest
 * with the user key on to /v3/common/noticeT.
 */
package com.gartera.request.api;

import com.gartera.bean.data.NoticeTParam;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class NoticeTRequest extends BaseSignedRequest {
    private final long version;

    public NoticeTRequest(long version) {
        this.version = version;
    }

    public String request(LicListenerCallback callback) {
        // The query is noticeT=<sn>; the version goes in the body.
        return send(appendSn("noticeT"), new NoticeTParam(version), "/v3/common/noticeT", callback);
    }
}
