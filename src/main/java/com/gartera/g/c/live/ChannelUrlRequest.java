/*
 * Wraps a live channel id in UrlData and sends it to "/v3/hwlive/url" through the plain send
 * method, not sendWithType, with appendSn("channelUrl").
 */
package com.gartera.g.c.live;

import com.gartera.bean.data.UrlData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class ChannelUrlRequest extends BaseSignedRequest {
    private final int id;

    public ChannelUrlRequest(int id) {
        this.id = id;
    }

    public String requestChannelUrl(LicListenerCallback listener) {
        return send(appendSn("channelUrl"),
                new UrlData(id),
                "/v3/hwlive/url", listener);
    }
}
