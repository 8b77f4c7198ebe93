/*
 * Requests "/v3/hwlive/collectionList" through sendWithType with type 1; the class has no fields
 * and passes a null body object.
 */
package com.gartera.g.c.live;

import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class CollectionListRequest extends BaseSignedRequest {

    public String requestCollectionList(LicListenerCallback listener) {
        return sendWithType(appendSn("collection"),
                null,
                "/v3/hwlive/collectionList", 1, listener);
    }
}
