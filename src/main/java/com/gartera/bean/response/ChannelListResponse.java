/*
 * Exposes version and the TvTypeBean list through getters only. getList returns the held list
 * itself, so callers share it and can change it.
 */
package com.gartera.bean.response;

import com.gartera.bean.response.bean.TvTypeBean;

import java.util.List;

/**
 * Live channel categories with their channels; version is sent back to ask for changes only.
 */
public class ChannelListResponse {
    private long version;
    private List<TvTypeBean> list;

    public long getVersion() {
        return version;
    }

    public List<TvTypeBean> getList() {
        return list;
    }
}
