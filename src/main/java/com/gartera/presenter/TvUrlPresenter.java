/*
 * Requests the play URL for one channel and saves the reply in the shared URL store under that
 * channel id; a failed request removes that channel's entry instead.
 */
package com.gartera.presenter;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TvUrlResponse;
import com.gartera.manager.channel.TvUrlStore;
import com.gartera.g.c.live.ChannelUrlRequest;

public class TvUrlPresenter extends BasePresenter {
    private int channelId;

    public TvUrlPresenter(int id) {
        this.channelId = id;
    }

    public void loadUrl() {
        trackRequest(new ChannelUrlRequest(channelId).requestChannelUrl(this));
    }

    @Override
    public void onSuccess(String requestUUID, LicListenerResponse response) {
        TvUrlResponse urlResponse = response.getDataObject(TvUrlResponse.class);
        TvUrlStore.getInstance().save(channelId, urlResponse);
    }

    @Override
    public void onError(String requestUUID, int responseCode, LicListenerResponse response) {
        TvUrlStore.getInstance().remove(channelId);
    }
}
