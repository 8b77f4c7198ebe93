/*
 * A singleton of playback settings read in init, which must run before any getter, or every flag
 * is false and every number 0. Resources give the defaults; a ConfigStore created in init may then
 * replace three of them when its isChange flag is true, each read passing the resource value as
 * its default.
 */
package com.gartera.config;

import android.content.Context;
import android.content.res.Resources;

import com.gartera.sdk.R;
import com.gartera.util.store.ConfigStore;

/**
 * Live and VOD playback settings. Resource values first; when the store flag "isChange" is set,
 * the keys GarteraTestActivity writes ("isSmall", "isVideoView", "vodEpisode") override them.
 */
public class AppConfig3 {
    private static AppConfig3 instance;

    private boolean isSmallTv;
    private int vodPlayType;
    private int vodEpisodeOrder;
    private int timeShiftDay;
    private boolean isAddRelay;
    private boolean vodCategorySortByName;
    private boolean isCheckTvTime;

    private AppConfig3() {
    }

    public static synchronized AppConfig3 getInstance() {
        if (instance == null) {
            instance = new AppConfig3();
        }
        return instance;
    }

    public void init(Context context) {
        Resources res = context.getResources();
        isSmallTv = res.getBoolean(R.bool.is_small_tv);
        vodPlayType = res.getInteger(R.integer.vod_play_type);
        vodEpisodeOrder = res.getInteger(R.integer.vod_episode_order);
        // timeShiftDay, isAddRelay, vodCategorySortByName and isCheckTvTime come only from
        // resources; the store never overrides them.
        timeShiftDay = res.getInteger(R.integer.time_shift_day);
        isAddRelay = res.getBoolean(R.bool.is_add_relay);
        vodCategorySortByName = res.getBoolean(R.bool.is_vod_category_sort_by_name);
        isCheckTvTime = res.getBoolean(R.bool.is_check_tv_time);

        // The store is read only inside init, so a value written later takes effect only on the
        // next init call.
        ConfigStore configStore = new ConfigStore();
        // Without isChange, stored isSmall, isVideoView and vodEpisode values are ignored even
        // when present.
        if (configStore.getBoolean("isChange")) {
            isSmallTv = configStore.getBoolean("isSmall", isSmallTv);
            // The store key isVideoView feeds vodPlayType, an int read with getInt, not a boolean.
            vodPlayType = configStore.getInt("isVideoView", vodPlayType);
            vodEpisodeOrder = configStore.getInt("vodEpisode", vodEpisodeOrder);
        }
    }

    public boolean isSmallTv() {
        return isSmallTv;
    }

    // 0 P2P, 1 原生播放器, 2 vc 播放器
    public int getVodPlayType() {
        return vodPlayType;
    }

    // 0 升序, 1 降序
    public int getVodEpisodeOrder() {
        return vodEpisodeOrder;
    }

    public int getTimeShiftDay() {
        return timeShiftDay;
    }

    public boolean isAddRelay() {
        return isAddRelay;
    }

    public boolean isVodCategorySortByName() {
        return vodCategorySortByName;
    }

    public boolean isCheckTvTime() {
        return isCheckTvTime;
    }
}
