/*
 * Wraps one video id in DetailsData and sends it to "/v3/hwvod/details" through sendWithType with
 * type 1 and appendSn("video").
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.DetailsData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class VodDetailsRequest extends BaseSignedRequest {
    private final int id;

    public VodDetailsRequest(int id) {
        this.id = id;
    }

    public String requestVodDetails(LicListenerCallback listener) {
        return sendWithType(appendSn("video"),
                new DetailsData(id),
                "/v3/hwvod/details", 1, listener);
    }
}
