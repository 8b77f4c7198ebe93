/*
 * Sends the stored id in a LockData, after calling prepareLockType on it, to
 * "/v3/hwvod/collectList" through sendWithType with type 1 and appendSn("vodCollect").
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.LockData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class CollectListRequest extends BaseSignedRequest {
    private final int id;

    public CollectListRequest(int id) {
        this.id = id;
    }

    public String requestCollectList(LicListenerCallback listener) {
        String uri = appendSn("vodCollect");
        LockData data = new LockData(id);
        data.prepareLockType();
        return sendWithType(uri, data,
                "/v3/hwvod/collectList", 1, listener);
    }
}
