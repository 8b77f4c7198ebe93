/*
 * A read-only reply model. total counts all entries while videoData holds one page, so total can
 * exceed videoData's size when more pages remain.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.VideoSourceBean;

import java.util.List;

/**
 * Reply of the VOD favourite and history lists: one page of videos (newest first) and the count
 * of all of them.
 */
public class CollectionHistoryResponse {
    private List<VideoSourceBean> videoData;
    private int total;

    public List<VideoSourceBean> getVideoData() {
        return videoData;
    }

    public int getTotal() {
        return total;
    }
}
