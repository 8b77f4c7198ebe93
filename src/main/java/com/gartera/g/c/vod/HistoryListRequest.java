/*
 * Sends the stored id in a LockData, after calling prepareLockType on it, to
 * "/v3/hwvod/historyList" through sendWithType with type 1 and appendSn("vodHistory").
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.LockData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class HistoryListRequest extends BaseSignedRequest {
    private final int id;

    public HistoryListRequest(int id) {
        this.id = id;
    }

    public String requestHistoryList(LicListenerCallback listener) {
        String uri = appendSn("vodHistory");
        LockData data = new LockData(id);
        data.prepareLockType();
        return sendWithType(uri, data,
                "/v3/hwvod/historyList", 1, listener);
    }
}
