/*
 * Builds a VideoListData from the category id, the id array and the page, calls prepareLockType,
 * then sets the statistics label, order label and page size. It then sends the data to
 * "/v3/hwvod/list" through sendWithType with type 1.
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.VideoListData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class VodListRequest extends BaseSignedRequest {
    private final int categoryId;
    /**
     * The array is held by reference, so changes the caller makes before requestVodList runs are
     * what VideoListData receives.
     */
    private final int[] ids;
    private final int page;
    private final int statisticsLabel;
    private final int orderLabel;
    private final int pageSize;

    public VodListRequest(int categoryId, int[] ids, int page, int statisticsLabel, int orderLabel, int pageSize) {
        this.categoryId = categoryId;
        this.ids = ids;
        this.page = page;
        this.statisticsLabel = statisticsLabel;
        this.orderLabel = orderLabel;
        this.pageSize = pageSize;
    }

    public String requestVodList(LicListenerCallback listener) {
        String uri = appendSn("video");
        VideoListData data = new VideoListData(categoryId, ids, page);
        data.prepareLockType();
        data.setStatisticsLabel(statisticsLabel);
        data.setOrderLabel(orderLabel);
        data.setPageSize(pageSize);
        return sendWithType(uri, data,
                "/v3/hwvod/list", 1, listener);
    }
}
