/*
 * The constructor reads both MACs from the DeviceInfo singleton at creation, so each new instance
 * carries the values current at that moment.
 */
package com.gartera.bean.data;

import com.gartera.util.DeviceInfo;

/**
 * Body of the area-code request: the device MACs, which the server answers with its checkMac flag.
 */
public class MacData {
    private String mac;
    private String wifiMac;

    public MacData() {
        mac = DeviceInfo.getInstance().getEthMac();
        wifiMac = DeviceInfo.getInstance().getWifiMac();
    }
}
