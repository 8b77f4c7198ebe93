/*
 * Plain holder that Downloader fills in full before the way is created; DownloadCallback and the
 * download way then read its public fields.
 */
package com.zalnotix.base.download.api.impl.request;

import android.content.Context;

/**
 * What to download and where: the file is savePath/fileName (an empty savePath is replaced by the
 * default folder when the download starts).
 */
public class DownloadRequest {
    public String url;
    public Context context;
    public String savePath;
    public String fileName;
    /**
     * Empty when unknown.
     */
    public String expectedMd5;
    /**
     * 0 when unknown.
     */
    public long expectedSize;
}
