/*
 * Collects the version code, sn, OS and chip id shared by all reports into a map; the map stays
 * empty until putCommonParams runs, and repeat calls overwrite the same keys.
 */
package com.gartera.report;

import com.gartera.config.AppConfig;
import com.gartera.util.DeviceInfo;
import com.gartera.util.PPCoreUtil;

import java.util.HashMap;

public class CommonReportParams {

    private HashMap<String, Object> params;

    public CommonReportParams() {
        params = new HashMap<>();
    }

    public void putCommonParams() {
        params.put("version", AppConfig.getInstance().getNowVersionCode());
        params.put("sn", PPCoreUtil.getSn());
        params.put("OS", DeviceInfo.getInstance().getOs());
        params.put("chipid", DeviceInfo.getInstance().getChipId());
    }

}
