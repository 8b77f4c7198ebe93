/*
 * Sends a LockData from its no-argument constructor, after prepareLockType, to
 * "/v3/hwvod/lockCategory" through sendWithType with type 1; the class holds no state.
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.LockData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class LockCategoryRequest extends BaseSignedRequest {

    public String requestLockCategory(LicListenerCallback listener) {
        String uri = appendSn("category");
        LockData data = new LockData();
        data.prepareLockType();
        return sendWithType(uri,
                data,
                "/v3/hwvod/lockCategory", 1, listener);
    }
}
