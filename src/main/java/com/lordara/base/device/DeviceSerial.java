package com.lordara.base.device;

/**
 * The serial number the app was given (by the login session or the SN broadcast); it comes before
 * the system's own in SerialNumberReader.
 */
public class DeviceSerial {

    private static volatile String serialNumber;

    public static void setSerialNumber(String sn) {
        serialNumber = sn;
    }

    public static String getSerialNumber() {
        return serialNumber;
    }
}
