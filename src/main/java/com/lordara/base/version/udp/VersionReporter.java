/*
 * Reports one step of an update as a log line and, when an event id is set, as a UDP event. The
 * event's own extras are combined with the network type, offered version, installed version and
 * package name.
 */
package com.lordara.base.version.udp;

import android.content.Context;

import com.lordara.base.debug.logger.Logger;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.udp.event.VersionEvent;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.UDPEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the steps of an app update as UDP events under the app's event id.
 */
public class VersionReporter {
    private static final String TAG = "VManager";
    private static final VersionReporter INSTANCE = new VersionReporter();

    public static VersionReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @param versionCode the offered version
     */
    public void report(Context context, VersionEvent event, int netType, int versionCode) {
        AppInfo app = new AppInfo(context);
        Map<String, Object> ext = new HashMap<>();
        // The event writes its own fields first, so the four keys below overwrite any field with
        // the same name.
        event.putExt(ext);
        ext.put("网络类型", netType);
        ext.put("升级版本", versionCode);
        // The installed code is 0 when AppInfo could not read it.
        ext.put("当前版本", app.versionCode);
        ext.put("包名", app.packageName);
        Logger.info(TAG, event.getAction() + " : " + ext);
        short eventId = EventReporter.getInstance().getEventId();
        // An event id of 0 or less counts as unset: the step is still logged but nothing is sent.
        if (eventId > 0) {
            new UDPEvent(eventId).addActionName(event.getAction()).addExtObj(ext).setLogTag(TAG).report();
        }
    }
}
