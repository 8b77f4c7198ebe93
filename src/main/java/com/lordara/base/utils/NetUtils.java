package com.lordara.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;

/**
 * Network state and MAC addresses.
 */
public class NetUtils {

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * @return the ConnectivityManager type of the active network (TYPE_WIFI, TYPE_ETHERNET, ...),
     * or -1 when there is none
     */
    public static int getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /**
     * @return the wired (eth0) MAC address, e.g. "00:11:22:33:44:55", or "" when there is none
     */
    public static String getMac(Context context) {
        return readMac("eth0");
    }

    /**
     * @return the Wi-Fi (wlan0) MAC address, or "" when it cannot be read
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getWifiMac(Context context) {
        String mac = readMac("wlan0");
        if (StringUtils.isEmpty(mac)) {
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                // Newer systems hand apps this fixed placeholder instead of the real address.
                if (info != null && info.getMacAddress() != null && !"02:00:00:00:00:00".equals(info.getMacAddress())) {
                    mac = info.getMacAddress();
                }
            } catch (Exception ignore) {
            }
        }
        return mac == null ? "" : mac;
    }

    private static String readMac(String iface) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(iface);
            byte[] addr = ni == null ? null : ni.getHardwareAddress();
            if (addr != null && addr.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception ignore) {
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/address"));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    // Data behind the app's hidden strings (see SecretUtils); left empty, as they are not decoded.
    public static int[] secondaryTable() {
        return new int[]{};
    }
}
