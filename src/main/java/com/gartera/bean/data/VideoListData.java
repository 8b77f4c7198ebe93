/*
 * A paged list request built on LockData. The constructor sets id, ids and page, while
 * statisticsLabel, orderLabel and pageSize stay 0 until their setters run. The ids array is stored
 * as given.
 */
package com.gartera.bean.data;

public class VideoListData extends LockData {
    private int[] ids;
    private int page;
    private int statisticsLabel;
    private int orderLabel;
    private int pageSize;

    public VideoListData(int id, int[] ids, int page) {
        super(id);
        this.ids = ids;
        this.page = page;
    }

    /**
     * Lets the inherited id change after construction, so one instance can be reused for another
     * id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setStatisticsLabel(int statisticsLabel) {
        this.statisticsLabel = statisticsLabel;
    }

    public void setOrderLabel(int orderLabel) {
        this.orderLabel = orderLabel;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
