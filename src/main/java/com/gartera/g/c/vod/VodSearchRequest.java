/*
 * Builds SearchGlobalData from the id, keyword and type, sets the page, calls prepareLockType, and
 * sends the data to "/v3/hwvod/search" through sendWithType with type 1 and appendSn("video").
 */
package com.gartera.g.c.vod;

import com.gartera.bean.data.SearchGlobalData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class VodSearchRequest extends BaseSignedRequest {
    private final int id;
    private final String keyword;
    private final int type;
    private final int page;

    public VodSearchRequest(int id, String keyword, int type, int page) {
        this.id = id;
        this.keyword = keyword;
        this.type = type;
        this.page = page;
    }

    public String requestVodSearch(LicListenerCallback listener) {
        String uri = appendSn("video");
        SearchGlobalData data = new SearchGlobalData(id, keyword, type);
        // Page is set before prepareLockType, the reverse of the VideoListData requests, which set
        // their extra fields after it.
        data.setPage(page);
        data.prepareLockType();
        return sendWithType(uri,
                data,
                "/v3/hwvod/search", 1, listener);
    }
}
