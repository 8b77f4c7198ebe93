/*
 * Holds the list of VcAppInfo apps and picks one for each channel; ChannelUrlCache uses that pick
 * to build playlist hosts.
 */
package com.gartera.manager;

import com.lordara.base.utils.StringUtils;
import com.gartera.bean.vc.VcAppInfo;

import java.util.List;

public class VcAppManager {
    private static VcAppManager instance;
    private List<VcAppInfo> apps;


    public static VcAppManager getInstance() {
        if (instance == null) {
            synchronized (VcAppManager.class) {
                if (instance == null) {
                    instance = new VcAppManager();
                }
            }
        }
        return instance;
    }

    public void setApps(List<VcAppInfo> apps) {
        this.apps = apps;
    }

    public boolean hasApps() {
        return apps != null && apps.size() > 0;
    }

    /**
     * Reads the first character of channelId as a hex digit from 0 to 15 and assigns it to a
     * bucket: step = 15 / min(size, 8) + 1, and index = digit / step. With 3 apps step is 6, so
     * digits 0–5, 6–11 and 12–15 go to apps 0, 1 and 2. With 8 or more apps step is 2, so only the
     * first 8 apps are used. A first character that is not hex makes Integer.parseInt throw
     * NumberFormatException.
     */
    public VcAppInfo pickApp(String channelId) {
        if (apps == null || StringUtils.isEmpty(channelId)) {
            return null;
        }
        if (apps.size() == 1) {
            return apps.get(0);
        }

        int value = Integer.parseInt(channelId.substring(0, 1), 16);
        int size = apps.size();
        int step = 15 / (size > 8 ? 8 : size) + 1;
        int index = value / step;
        return apps.get(index);
    }

}
