/*
 * Wraps the stored version in VersionData and sends it to "/v3/hwlive/channelList" through
 * sendWithType with type 1 and appendSn("channelList").
 */
package com.gartera.g.c.live;

import com.gartera.bean.data.VersionData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class ChannelListRequest extends BaseSignedRequest {
    /**
     * Kept as a long; the field is not final, but nothing here reassigns it.
     */
    private long version;

    public ChannelListRequest(long version) {
        this.version = version;
    }

    public String requestChannelList(LicListenerCallback listener) {
        return sendWithType(appendSn("channelList"),
                new VersionData(version),
                "/v3/hwlive/channelList", 1, listener);
    }
}
