/*
 * Loads a channel's program guide for a view, either from the EpgStore cache when today's entry
 * exists or through a network request. The reply is saved into the store and then shown. Each
 * network request id is tracked through the base presenter so release can cancel it. A failed
 * reply is turned back into its channel through pendingChannelIds.
 */
package com.gartera.i.epg;

import com.gartera.bean.response.EpgData;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.config.AppConfig3;
import com.gartera.contract.live.EpgContract;
import com.gartera.manager.cache.EpgStore;
import com.gartera.presenter.BasePresenter;
import com.gartera.g.c.live.EpgListRequest;
import com.gartera.util.TimeUtil;

import java.util.HashMap;

public class EpgPresenter extends BasePresenter implements EpgContract.Presenter {

    private EpgContract.View listener;

    /**
     * Request id to channel id, filled only for requests that went to the network; cache hits
     * never add an entry.
     */
    private HashMap<String, Integer> pendingChannelIds;

    public EpgPresenter(EpgContract.View listener) {
        this.listener = listener;
        pendingChannelIds = new HashMap<>();
    }

    @Override
    public void requestEpg(final int channelId) {
        EpgStore store = EpgStore.getInstance();
        String today = TimeUtil.getCurrentDate();
        // The cache key is the channel plus the current date string, so the first request on a new
        // day misses and fetches again.
        if (store.isCached(channelId, today)) {
            store.loadFromCache(channelId, today, new EpgStore.Callback() {
                @Override
                public void onLoaded(EpgData epgData) {
                    if (listener != null) {
                        listener.showEpg(epgData.getId(), epgData.getPrograms());
                    }
                }
            });
        } else {
            // The request covers the configured number of time-shift days, and its returned id is
            // what onSuccess and onError later receive.
            String requestId = new EpgListRequest(channelId, AppConfig3.getInstance().getTimeShiftDay()).requestEpgList(this);
            trackRequest(requestId);
            // Maps the request id back to its channel, because onError receives only the id.
            pendingChannelIds.put(requestId, channelId);
        }
    }

    @Override
    public void release() {
        cancelRequests();
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse response) {
        EpgData epg = response.getAesObject(EpgData.class);
        // Stored under the reply's own id and today's date, which is the key requestEpg checks
        // before going to the network.
        EpgStore.getInstance().save(epg.getId(),  TimeUtil.getCurrentDate(), epg);
        if (listener != null) {
            listener.showEpg(epg.getId(), epg.getPrograms());
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse response) {
        if (listener != null) {
            // The channel comes from the entry that requestEpg put in the map for this request id.
            listener.showError(pendingChannelIds.get(requestId));
        }
    }
}
