/*
 * Holds a VideoSourceBean list. Unlike the other replies it has a setter, so code can replace the
 * list after it arrives.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.VideoSourceBean;

import java.util.List;

public class VodVideoResponse {
    private List<VideoSourceBean> videoData;

    public List<VideoSourceBean> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<VideoSourceBean> videoData) {
        this.videoData = videoData;
    }
}
