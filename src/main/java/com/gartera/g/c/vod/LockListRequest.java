/*
 * Builds a VideoListData from the id and page with a null second argument, calls prepareLockType,
 * then sets the statistics label, order label and page size. It then sends the data to
 * "/v3/hwvod/lockList" through sendWithType with type 1.
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.VideoListData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class LockListRequest extends BaseSignedRequest {
    private final int id;
    private final int page;
    private final int statisticsLabel;
    private final int orderLabel;
    private final int pageSize;

    public LockListRequest(int id, int page, int statisticsLabel, int orderLabel, int pageSize) {
        this.id = id;
        this.page = page;
        this.statisticsLabel = statisticsLabel;
        this.orderLabel = orderLabel;
        this.pageSize = pageSize;
    }

    public String requestLockList(LicListenerCallback listener) {
        String uri = appendSn("video");
        VideoListData data = new VideoListData(id, null, page);
        // Id and page are set again through setters after the constructor; prepareLockType comes
        // after them and before the label and page-size setters.
        data.setId(id);
        data.setPage(page);
        data.prepareLockType();
        data.setStatisticsLabel(statisticsLabel);
        data.setOrderLabel(orderLabel);
        data.setPageSize(pageSize);
        return sendWithType(uri, data,
                "/v3/hwvod/lockList", 1, listener);
    }
}
