/*
 * Wraps one live item id in IdData and posts it to "/v3/hwlive/addHistory" through sendWithType
 * with type 1.
 */
package com.gartera.g.c.live;

import com.gartera.bean.data.IdData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class AddHistoryRequest extends BaseSignedRequest {
    private final int id;

    public AddHistoryRequest(int id) {
        this.id = id;
    }

    public String requestAddHistory(LicListenerCallback listener) {
        // The first argument is an empty string here, not an appendSn value.
        return sendWithType("",
                new IdData(id),
                "/v3/hwlive/addHistory", 1, listener);
    }
}
