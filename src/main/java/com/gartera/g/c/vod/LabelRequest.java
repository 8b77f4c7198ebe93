package com.gartera.g.c.vod;

import com.gartera.bean.data.IdData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class LabelRequest extends BaseSignedRequest {
    private final int id;

    public LabelRequest(int id) {
        this.id = id;
    }

    public String requestLabel(LicListenerCallback listener) {
        String uri = appendSn("label");
        IdData data = new IdData(id);
        // Here prepareLockType is called on IdData, whereas CollectRequest sends its IdData without
        // it.
        data.prepareLockType();
        return sendWithType(uri, data,
                "/v3/hwvod/label", 1, listener);
    }
}
