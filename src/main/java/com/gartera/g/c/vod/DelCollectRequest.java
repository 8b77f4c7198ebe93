/*
 * Sends one or more ids as IdListData to "/v3/hwvod/delCollect" through sendWithType with type 1
 * and appendSn("vodCollect").
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.IdListData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class DelCollectRequest extends BaseSignedRequest {
    private final int[] ids;

    /**
     * Wraps a single id in a one-element array so the IdListData body has the same form as the
     * multi-id case.
     */
    public DelCollectRequest(int id) {
        this(new int[]{id});
    }

    public DelCollectRequest(int[] ids) {
        this.ids = ids;
    }

    public String requestDelCollect(LicListenerCallback listener) {
        return sendWithType(appendSn("vodCollect"),
                new IdListData(ids),
                "/v3/hwvod/delCollect", 1, listener);
    }
}
