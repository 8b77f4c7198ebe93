/*
 * Success event of an update download; putExt adds the path of the downloaded file under one key.
 */
package com.lordara.base.version.udp.event;

import java.util.Map;

public class DownloadSuccess extends VersionEvent {
    private final String path;

    public DownloadSuccess(String path) {
        super("升级下载成功");
        this.path = path;
    }

    @Override
    public void putExt(Map<String, Object> ext) {
        ext.put("文件", path);
    }
}
