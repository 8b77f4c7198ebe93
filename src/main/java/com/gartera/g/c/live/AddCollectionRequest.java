/*
 * Wraps one live item id in IdData and sends it to "/v3/hwlive/addCollection" through the
 * inherited send method, with appendSn("collection") as the first argument.
 */
package com.gartera.g.c.live;

import com.gartera.bean.data.IdData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class AddCollectionRequest extends BaseSignedRequest {
    private final int id;

    public AddCollectionRequest(int id) {
        this.id = id;
    }

    public String requestAddCollection(LicListenerCallback listener) {
        return send(appendSn("collection"),
                new IdData(id),
                "/v3/hwlive/addCollection", listener);
    }
}
