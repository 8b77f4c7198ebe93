/*
 * Sends a no-argument LockData, after prepareLockType, to "/v3/hwvod/category" through
 * sendWithType with type 1, using appendSn("userSn").
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.LockData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class VodCategoryRequest extends BaseSignedRequest {

    public String requestVodCategory(LicListenerCallback listener) {
        String uri = appendSn("userSn");
        LockData data = new LockData();
        data.prepareLockType();
        return sendWithType(uri, data, "/v3/hwvod/category", 1, listener);
    }
}
