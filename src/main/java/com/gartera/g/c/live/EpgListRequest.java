/*
 * Copies the id, time, days and version into an EpgListData and sends it to "/v3/hwlive/epgList"
 * through sendWithType with type 1.
 */
package com.gartera.g.c.live;

import com.gartera.bean.data.EpgListData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class EpgListRequest extends BaseSignedRequest {
    private final int id;
    private final String time;
    private final int days;
    private final int version;

    /**
     * In the time-based form, days is fixed at 0.
     */
    public EpgListRequest(int id, String time, int version) {
        this(id, time, 0, version);
    }

    /**
     * In the day-based form, time is empty and version is 0; all four fields are still set on the
     * data object in every case.
     */
    public EpgListRequest(int id, int days) {
        this(id, "", days, 0);
    }

    public EpgListRequest(int id, String time, int days, int version) {
        this.id = id;
        this.time = time;
        this.days = days;
        this.version = version;
    }

    public String requestEpgList(LicListenerCallback listener) {
        String uri = appendSn("epgList");
        EpgListData data = new EpgListData();
        data.setId(id);
        data.setTime(time);
        data.setDays(days);
        data.setVersion(version);
        return sendWithType(uri, data, "/v3/hwlive/epgList", 1, listener);
    }
}
