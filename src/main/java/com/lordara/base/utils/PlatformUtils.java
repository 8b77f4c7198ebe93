package com.lordara.base.utils;

import com.lordara.base.debug.logger.Logger;

/**
 * Facts about the platform the app runs on, read from system properties.
 */
public class PlatformUtils {

    public static void setLogLevel(int level) {
        Logger.setLevel(level);
    }

    /**
     * True on boxes whose platform API domain is set ("ro.mos.atv.api" = "1").
     */
    public static boolean useAtvApiDomain() {
        return "1".equals(SystemPropertyUtils.get("ro.mos.atv.api", ""));
    }

    public static boolean isYunOs() {
        return !StringUtils.isEmpty(SystemPropertyUtils.get("ro.yunos.version", ""));
    }

    /**
     * True when the box is pinned to the test environment ("ro.mos.env" = "test").
     */
    public static boolean isTestEnv() {
        return "test".equalsIgnoreCase(SystemPropertyUtils.get("ro.mos.env", ""));
    }
}
