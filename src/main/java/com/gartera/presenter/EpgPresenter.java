/*
 * Loads the program guide for one channel and date, using the time-shift day count read from
 * config at construction, and hands the result to the shared EPG store keyed by channel and date.
 */
package com.gartera.presenter;

import com.gartera.bean.response.EpgData;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.config.AppConfig3;
import com.gartera.manager.cache.EpgStore;
import com.gartera.g.c.live.EpgListRequest;

public class EpgPresenter extends BasePresenter {
    private int channelId;
    private int dayOffset;
    private String date;

    public EpgPresenter(int id, String date) {
        this.channelId = id;
        this.dayOffset = AppConfig3.getInstance().getTimeShiftDay();
        this.date = date;
    }

    public void loadEpg() {
        trackRequest(new EpgListRequest(channelId, date, dayOffset, 0).requestEpgList(this));
    }

    @Override
    public void onSuccess(String requestUUID, LicListenerResponse response) {
        EpgData epg = response.getAesObject(EpgData.class);
        EpgStore.getInstance().save(channelId, date, epg);
    }

    @Override
    public void onError(String requestUUID, int responseCode, LicListenerResponse response) {
        // On failure the same channel and date key is saved with null rather than left untouched.
        EpgStore.getInstance().save(channelId, date, null);
    }
}
