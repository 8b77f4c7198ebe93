/*
 * Start event of an update download; it adds no properties of its own.
 */
package com.lordara.base.version.udp.event;

import java.util.Map;

public class DownloadStart extends VersionEvent {

    public DownloadStart() {
        super("升级下载开始");
    }

    @Override
    public void putExt(Map<String, Object> ext) {
    }
}
