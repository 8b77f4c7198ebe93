/*
 * A callback pair for an area-code load: the list on success, an int code on failure.
 */
package com.gartera.sdk.listener;

import com.gartera.bean.response.bean.AreaCodeListBean;

import java.util.List;

public interface AreaCodeListener {
    void onAreaCodeLoaded(List<AreaCodeListBean> list);

    void onAreaCodeFailed(int code);
}
