/*
 * Packs an id, a long time and a sort value into HistoryData and sends it to "/v3/hwvod/history"
 * through sendWithType with type 1 and appendSn("vodHistory").
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.HistoryData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class HistoryRequest extends BaseSignedRequest {
    private final int id;
    /**
     * Held as a long and passed unchanged to setTime.
     */
    private final long time;
    private final int sort;

    public HistoryRequest(int id, long time, int sort) {
        this.id = id;
        this.time = time;
        this.sort = sort;
    }

    public String requestHistory(LicListenerCallback listener) {
        String uri = appendSn("vodHistory");
        // Unlike the list requests, prepareLockType is not called before sending.
        HistoryData data = new HistoryData();
        data.setId(id);
        data.setSort(sort);
        data.setTime(time);

        return sendWithType(uri, data, "/v3/hwvod/history", 1, listener);
    }
}
