package com.lordara.base.device;

import android.content.Context;
import android.os.Build;

import com.lordara.base.utils.StringUtils;
import com.lordara.base.utils.SystemPropertyUtils;

public class SerialNumberReader {

    /**
     * @return the serial number set in DeviceSerial, else the system's ("ro.serialno", Build.SERIAL),
     * or "" when there is none
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context) {
        String sn = DeviceSerial.getSerialNumber();
        if (StringUtils.isBlank(sn)) {
            sn = SystemPropertyUtils.get("ro.serialno", "");
        }
        if (StringUtils.isBlank(sn) && !Build.UNKNOWN.equals(Build.SERIAL)) {
            sn = Build.SERIAL;
        }
        return sn == null ? "" : sn;
    }
}
