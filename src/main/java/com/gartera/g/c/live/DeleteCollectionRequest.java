/*
 * Sends one or more ids as IdListData to "/v3/hwlive/deleteCollection" through the plain send
 * method, with appendSn("collection") as the first argument.
 */
package com.gartera.g.c.live;

import com.gartera.bean.data.IdListData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class DeleteCollectionRequest extends BaseSignedRequest {
    private final int[] ids;

    public DeleteCollectionRequest(int[] ids) {
        this.ids = ids;
    }

    /**
     * The single-id form wraps the id in a one-element array, so both constructors share the same
     * IdListData path.
     */
    public DeleteCollectionRequest(int id) {
        this(new int[]{id});
    }

    public String requestDeleteCollection(LicListenerCallback listener) {
        return send(appendSn("collection"),
                new IdListData(ids),
                "/v3/hwlive/deleteCollection", listener);
    }
}
