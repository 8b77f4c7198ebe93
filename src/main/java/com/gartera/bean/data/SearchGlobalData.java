/*
 * Adds keyword, type and page to LockData's id. page is not a constructor argument, so it stays 0
 * until setPage is called.
 */
package com.gartera.bean.data;

public class SearchGlobalData extends LockData {
    private String keyword;
    private int type;
    private int page;

    public SearchGlobalData(int id, String keyword, int type) {
        super(id);
        this.keyword = keyword;
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
