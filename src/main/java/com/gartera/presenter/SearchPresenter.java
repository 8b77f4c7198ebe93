/*
 * Runs video searches by keyword and page, caching each reply by keyword and page and inserting
 * ads into the result list before caching and showing it. Ads are loaded once at construction; a
 * random starting ad is picked whenever the keyword changes, and the index then keeps advancing
 * across later pages.
 */
package com.gartera.presenter;

import android.support.annotation.NonNull;

import com.gartera.bean.data.Ad2;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.SearchResultResponse;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.contract.SearchView;
import com.gartera.ad.Ad2Manager;
import com.gartera.g.c.vod.VodSearchRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SearchPresenter extends BasePresenter {

    private String keyword;
    private final SearchView view;
    private final HashMap<String, SearchResultResponse> resultCache = new HashMap<>();
    private List<Ad2> adList;
    private int adIndex = 0;
    /**
     * Number of loaded ads; stays 0 when none are available, in which case insertAds returns early
     * before using it.
     */
    private int adCount = 0;

    public SearchPresenter(SearchView view) {
        this.view = view;
        this.loadAds();
    }

    private void loadAds() {
        adList = Ad2Manager.getInstance().getValidAds(11);
        if (adList == null || adList.size() == 0) {
            return;
        }
        adCount = adList.size();
    }

    public void search(String keyword, int page, boolean silent) {
        if (null != keyword && !keyword.equals(this.keyword) && adList != null && adList.size() != 0) {
            adIndex = new Random().nextInt(adList.size());
        }
        // A reply to an earlier search is dropped, so it is never shown or cached under this keyword.
        cancelRequests();
        this.keyword = keyword;
        if (!silent) {
            view.showLoading();
        }
        // Cached results already contain their ads, so a cache hit is shown without inserting ads
        // again.
        SearchResultResponse response = resultCache.get(cacheKey(this.keyword, page));
        if (response != null) {
            if (view != null) {
                view.showResults(response);
            }
        } else {
            trackRequest(new VodSearchRequest(0, keyword, 0, page).requestVodSearch(this));
        }
    }

    /**
     * For example keyword news and page 2 give the key news_2.
     */
    private String cacheKey(String kw, int page) {
        return kw + "_" + page;
    }

    @Override
    public void onSuccess(String requestUUID, LicListenerResponse response) {
        // 当前搜索请求正常响应后，缓存到本地
        SearchResultResponse resultResponse = response.getAesObject(SearchResultResponse.class);
        if (resultResponse != null) {
            resultResponse = insertAds(resultResponse);
            // The key uses the current keyword and the page reported in the reply, not the page
            // passed to search.
            resultCache.put(cacheKey(keyword, resultResponse.getCurrentPage()), resultResponse);
        }
        if (view != null) {
            view.showResults(resultResponse);
        }
    }

    @Override
    public void onError(String requestUUID, int responseCode, LicListenerResponse response) {
        if (view != null) {
            view.showError(responseCode);
        }
    }

    /**
     * 搜索页广告位插入
     *
     * @param response 获取到的接口对象
     * @return 返回带广告位的对象
     */
    private SearchResultResponse insertAds(@NonNull SearchResultResponse response) {
        List<VideoSourceBean> list = response.getVideoList();
        if (list == null) {
            return response;
        }
        int size = list.size();
        //插入规则：列表不少于3条时，在第3条之后连续插入3条广告，广告轮流取用
        if (size <= 0 || size < 3 || adList == null || adList.size() == 0) {
            return response;
        }
        // Example: with five videos, two ads and adIndex 1, ads 1, 0 and 1 go to positions 3, 4
        // and 5, wrapping once, and adIndex ends at 2 for the next page.
        for (int i = 0; i < 3; i++) {
            if (adIndex >= adCount) {
                adIndex = 0;
            }
            VideoSourceBean bean = new VideoSourceBean(adList.get(adIndex));
            list.add(3 + i, bean);
            adIndex++;
        }
        return response;
    }
}
