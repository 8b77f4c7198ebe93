package com.gartera.request.api;

import com.gartera.bean.data.NoticeTParam;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class NoticeTRequest extends BaseSignedRequest {
    private final long noticeId;

    public NoticeTRequest(long noticeId) {
        this.noticeId = noticeId;
    }

    public String request(LicListenerCallback callback) {
        // The query is noticeT=<sn>; the notice id goes in the body.
        return send(appendSn("noticeT"), new NoticeTParam(noticeId), "/v3/common/noticeT", callback);
    }
}
