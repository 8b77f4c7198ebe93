/*
 * Holds one channel category (id, name, image path, lock flag) and the channels in it. Channels
 * are added, removed, reversed or cleared on releaseLists. From these, getTvTypeContentList builds
 * a display list that places one ad from Ad2Manager after every third channel. That display list
 * is kept in a field and is emptied on the next build or on clear, so a list a caller got earlier
 * does not stay valid.
 */
package com.gartera.bean.response.bean;

import com.gartera.bean.data.Ad2;
import com.gartera.ad.Ad2Manager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TvTypeBean implements Serializable, Cloneable {
    public static final int FAV_LIST = -2;                                       // 收藏
    public static final int ALL_LIST = -1;                                       // 所有频道
    public static final int LOCK_LIST = -3;                                      // 锁定
    public static final int LIVE_HISTORY_LIST = -4;                              // 回看

    /**
     * An ad goes in after every third channel, and the counter starts again after each ad slot.
     */
    private static final int INDEX_AD_SHOW = 3;                                  // 第几个item显示广告

    private int id;
    private String name;
    private String imagePath;
    private boolean isLock;

    private List<TvChannelBean> releaseLists;
    private List<TvTypeContent> mTvTypeContentList;

    public List<TvChannelBean> getReleaseLists() {
        return releaseLists;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Each call empties and drops the previous result, so callers should not keep an older list.
     * Example: 7 channels, 2 ads and a random start of 5 give channels 1-3, ad 1 (5 % 2), channels
     * 4-6, ad 0 (6 % 2), then channel 7, for nine items.
     */
    public List<TvTypeContent> getTvTypeContentList() {
        if (mTvTypeContentList != null) {
            mTvTypeContentList.clear();
            mTvTypeContentList = null;
        }

        mTvTypeContentList = new ArrayList<>();

        if (releaseLists == null || releaseLists.size() == 0) {
            return mTvTypeContentList;
        }

        int index = 0;
        List<Ad2> ads = Ad2Manager.getInstance().getValidAds(3);

        final int size = ads.size();
        // The random start, 0 to 99, varies which ad comes first, and the modulo below keeps the
        // index inside the ad list.
        int adIndex = new Random().nextInt(100);                                 // 广告不规则轮播

        for (TvChannelBean tv : releaseLists) {
            mTvTypeContentList.add(new TvTypeContent(tv));

            index++;
            // With no ads the counter is never reset, so it passes 3 and no later item matches.
            if (index != INDEX_AD_SHOW || size == 0) {                               // 判断是不是第INDEX个item
                continue;
            }

            Ad2 ad2 = ads.get(adIndex % size);
            adIndex++;
            // A null ad is skipped, but the counter still resets, so the next slot comes three
            // channels later.
            if (ad2 != null) {
                mTvTypeContentList.add(new TvTypeContent(ad2));
            }
            index = 0;
        }

        return mTvTypeContentList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    @Override
    public TvTypeBean clone() throws CloneNotSupportedException {
        // The copy keeps id, name, image path and lock flag but gets its own empty lists, so it
        // starts with no channels and shares no list with the source.
        TvTypeBean bean = (TvTypeBean) super.clone();
        bean.releaseLists = new ArrayList<>();
        bean.mTvTypeContentList = new ArrayList<>();
        return bean;
    }

    public void removeChannel(TvChannelBean tv) {
        if (releaseLists != null) {
            releaseLists.remove(tv);
        }
    }

    public void addChannel(TvChannelBean tv) {
        if (releaseLists == null) {
            releaseLists = new ArrayList<>();
        }

        releaseLists.add(tv);
    }

    /**
     * Both lists are emptied in place, so a list returned earlier by getTvTypeContentList is
     * emptied as well.
     */
    public void clear() {
        if (releaseLists != null) {
            releaseLists.clear();
        }

        if (mTvTypeContentList != null) {
            mTvTypeContentList.clear();
        }
    }

    public void reverse() {
        if (releaseLists != null) {
            Collections.reverse(releaseLists);
        }
    }

    @Override
    public String toString() {
        return "TvTypeBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isLock=" + isLock +
                ", releaseLists=" + releaseLists +
                ", mTvTypeContentList=" + mTvTypeContentList +
                '}';
    }

    public boolean hasData() {
        return releaseLists != null && releaseLists.size() > 0;
    }
}
