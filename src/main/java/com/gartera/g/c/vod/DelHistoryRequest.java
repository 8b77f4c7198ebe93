/*
 * Sends an id array as IdListData to "/v3/hwvod/delHistory" through sendWithType with type 1 and
 * appendSn("vodHistory"); it has no single-id constructor.
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.IdListData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class DelHistoryRequest extends BaseSignedRequest {
    private final int[] ids;

    public DelHistoryRequest(int[] ids) {
        this.ids = ids;
    }

    public String requestDelHistory(LicListenerCallback listener) {
        return sendWithType(appendSn("vodHistory"),
                new IdListData(ids),
                "/v3/hwvod/delHistory", 1, listener);
    }
}
