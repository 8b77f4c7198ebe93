/*
 * Sends a playlist id, held as a String rather than an int, in VCPlaylistData to
 * "/v3/hwvod/vcplaylist" through sendWithType with type 1 and appendSn("video").
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.VCPlaylistData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class VcPlaylistRequest extends BaseSignedRequest {
    private final String playlistId;

    public VcPlaylistRequest(String playlistId) {
        this.playlistId = playlistId;
    }

    public String requestVcPlaylist(LicListenerCallback listener) {
        return sendWithType(appendSn("video"),
                new VCPlaylistData(playlistId),
                "/v3/hwvod/vcplaylist", 1, listener);
    }
}
