/*
 * Wraps a video id and quality in VodUrlData and sends it to "/v3/hwvod/url" through the plain
 * send method; the other vod requests use sendWithType.
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.VodUrlData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class VodUrlRequest extends BaseSignedRequest {
    private final int videoId;
    private final int quality;

    public VodUrlRequest(int videoId, int quality) {
        this.videoId = videoId;
        this.quality = quality;
    }

    public String requestVodUrl(LicListenerCallback listener) {
        return send(appendSn("video"),
                new VodUrlData(videoId, quality),
                "/v3/hwvod/url", listener);
    }
}
