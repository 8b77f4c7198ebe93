/*
 * Loads pages of VOD videos for a category into a weakly held view, from the lock list or the
 * normal list request. When times is 1, a cached page for the same page and category is shown
 * without a request. Otherwise a request asks for 25 items when Ad2Manager reports valid ads and
 * 30 when it does not. Replies get ad entries inserted, and are cached and shown. An error resets
 * the current page and category to -1.
 */
package com.gartera.presenter;

import android.util.Log;

import com.gartera.bean.data.Ad2;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.VodVideoResponse;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.contract.VideoListContract.VideoListView;
import com.gartera.ad.Ad2Manager;
import com.gartera.g.c.vod.LockListRequest;
import com.gartera.g.c.vod.VodListRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListPresenter extends BasePresenter {
    private WeakReference<VideoListView> viewRef;
    /**
     * Together with categoryId this names the page being loaded, and it is -1 before any load or
     * after a failure.
     */
    private int pageIndex = -1;
    private int categoryId = -1;
    private HashMap<String, VodVideoResponse> cache = new HashMap<>();

    private boolean lockList;

    public VideoListPresenter(VideoListView view, boolean lockList) {
        this.lockList = lockList;
        viewRef = new WeakReference<>(view);
    }

    private String cacheKey(int pageIndex, int categoryId) {
        // Page 2 of category 7 gives the key "2_7".
        return pageIndex + "_" + categoryId;
    }

    public void loadVideos(int pageIndex,int categoryId, int times) {
        // A reply to an earlier load is dropped, so it is never shown or cached under this key.
        cancelRequests();
        this.pageIndex = pageIndex;
        this.categoryId = categoryId;

        VodVideoResponse videoResponse = null;
        // Only calls with times 1 read the cache; any other value always sends a request. Cache
        // entries are never removed here.
        if (1 == times) {
            videoResponse = cache.get(cacheKey(this.pageIndex, this.categoryId));
        }

        if (videoResponse != null) {
            VideoListView view = viewRef.get();
            if (view != null) {
                view.hideLoading();
                view.showVideos(videoResponse, this.pageIndex);
            }
        } else {
            // The request asks for 25 items with valid ads and 30 without.
            int pageItemSize = Ad2Manager.getInstance().hasValidAds(11) ? 25 : 30;
            Log.i("VideoListPresenter","pageItemSize="+pageItemSize);
            if (viewRef.get() != null) viewRef.get().showLoading();
            String requestId;
            if (lockList) {
                LockListRequest lockRequest = new LockListRequest(categoryId, pageIndex, times, 1, pageItemSize);
                requestId = lockRequest.requestLockList(this);
            } else {
                VodListRequest vodRequest = new VodListRequest(categoryId, null, pageIndex, times, 1, pageItemSize);
                requestId = vodRequest.requestVodList(this);
            }
            trackRequest(requestId);
        }
    }

    public void loadVideosFirstPage(int pageIndex,int categoryId) {
        loadVideos(pageIndex,categoryId, 1);
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse response) {
        // Results are cached under the current pageIndex and categoryId, which are this reply's:
        // a newer loadVideos cancels the earlier request.
        if (viewRef.get() != null) {
            viewRef.get().hideLoading();
            VodVideoResponse videoResp = response.getAesObject(VodVideoResponse.class);
            if (videoResp != null) {
                VodVideoResponse adVideoResp = fillAdSlots(videoResp);
                viewRef.get().showVideos(adVideoResp, pageIndex);
            } else {
                viewRef.get().hideLoading();
                viewRef.get().showError("");
            }
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse response) {
        pageIndex = -1;
        categoryId = -1;
        if (viewRef.get() != null) {
            viewRef.get().hideLoading();
            viewRef.get().showError("");
        }
    }

    private VodVideoResponse fillAdSlots(VodVideoResponse videoResp) {
        List<VideoSourceBean> videoData = videoResp.getVideoData();
        // A reply without a video list is shown but not cached.
        if (videoData == null) return videoResp;

        if (!Ad2Manager.getInstance().hasCachedAds(11)) {
            videoResp.setVideoData(videoData);
            cache.put(cacheKey(pageIndex,categoryId), videoResp);
            return videoResp;
        }

        int size = videoData.size();
        // An empty list is shown but not cached.
        if (size <= 0) {
            return videoResp;
        } else {
            // One ad per five videos, at most five: 12 videos give 2, 30 give 6 capped to 5, and 4
            // give 0.
            int need = size / 5;
            if (need > 5) need = 5;
            List<VideoSourceBean> insertAds = new ArrayList<>();
            // every fifth slot (index 2, 7, 12, ...) takes an ad, until need ads are in; every
            // video is kept
            for (VideoSourceBean video : videoData) {
                if (need > 0 && insertAds.size() % 5 == 2) {
                    Ad2 ad2 = Ad2Manager.getInstance().pickAd(11);
                    if (ad2 != null) insertAds.add(new VideoSourceBean(ad2));
                    // The count drops even when pickAd returns null, so a missing ad uses up one
                    // of the needed ads and that spot holds the next video instead.
                    need--;
                }
                insertAds.add(video);
            }
            // The same response object is cached and shown, with its list replaced by the one that
            // includes ads.
            videoResp.setVideoData(insertAds);
            cache.put(cacheKey(pageIndex,categoryId), videoResp);
            return videoResp;
        }
    }
}
