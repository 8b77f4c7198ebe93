/*
 * Wraps one id in IdData and sends it to "/v3/hwvod/collect" through sendWithType with type 1 and
 * appendSn("vodCollect"); prepareLockType is not called.
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.IdData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class CollectRequest extends BaseSignedRequest {
    private final int id;

    public CollectRequest(int id) {
        this.id = id;
    }

    public String requestCollect(LicListenerCallback listener) {
        return sendWithType(appendSn("vodCollect"),
                new IdData(id),
                "/v3/hwvod/collect", 1, listener);
    }
}
