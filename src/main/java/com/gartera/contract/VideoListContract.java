/*
 * Callbacks for a paged video list: loading state, one page of videos with its page number, or an
 * error text.
 */
package com.gartera.contract;

import com.gartera.bean.response.VodVideoResponse;

public interface VideoListContract {
    interface VideoListView {
        void showLoading();

        void hideLoading();

        void showVideos(VodVideoResponse response, int page);

        void showError(String msg);
    }
}
