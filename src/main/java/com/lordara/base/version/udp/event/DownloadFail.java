/*
 * Failure event of an update download; putExt adds the given reason and the free space measured at
 * construction.
 */
package com.lordara.base.version.udp.event;

import android.content.Context;

import java.util.Map;

/**
 * A failed update download, with the free space where packages are saved (a full disk is a
 * common cause).
 */
public class DownloadFail extends VersionEvent {
    private final String message;
    private final long freeSpace;

    public DownloadFail(Context context, String message) {
        super("升级下载失败");
        this.message = message;
        // Free bytes on the internal files dir's volume, read once here rather than when the event
        // is reported.
        this.freeSpace = context.getFilesDir().getFreeSpace();
    }

    @Override
    public void putExt(Map<String, Object> ext) {
        ext.put("原因", message);
        ext.put("剩余空间", freeSpace);
    }
}
