/*
 * One page of VideoSourceBean results, together with currentPage, the page number the reply
 * reports.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.VideoSourceBean;

import java.util.List;

public class SearchResultResponse {
    private List<VideoSourceBean> videoList;
    private int currentPage;

    public List<VideoSourceBean> getVideoList() {
        return videoList;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
