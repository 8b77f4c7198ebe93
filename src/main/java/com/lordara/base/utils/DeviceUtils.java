package com.lordara.base.utils;

import android.content.Context;
import android.os.Build;

/**
 * The device's identity fields.
 */
public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return the maker of the device
     */
    public static String getVendorId(Context context) {
        return Build.MANUFACTURER;
    }

    /**
     * @return the firmware build (Build.DISPLAY)
     */
    public static String getBuildVersion() {
        return Build.DISPLAY;
    }

    /**
     * @return the SoC chip id the firmware publishes ("ro.boot.cpuid", else "ro.mos.chipid"), or ""
     */
    public static String getChipId(Context context) {
        String chipId = SystemPropertyUtils.get("ro.boot.cpuid", "");
        return StringUtils.isEmpty(chipId) ? SystemPropertyUtils.get("ro.mos.chipid", "") : chipId;
    }

    // Data behind the app's hidden strings (see SecretUtils); left empty, as they are not decoded.
    public static int[] tertiaryTable() {
        return new int[]{};
    }
}
