/*
 * A request body built by setters: an id, a sort value and a long time. Unset fields stay 0.
 */
package com.gartera.bean.data;

public class HistoryData {
    private int id;
    private int sort;
    private long time;

    public void setId(int id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
