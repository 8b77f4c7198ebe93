/*
 * Helpers for downloads: a fixed prefix for error texts, and the choice of a save folder for a
 * request whose path is empty.
 */
package com.zalnotix.base.download.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class DownloadUtils {

    /**
     * Frames an error text as a download error report.
     */
    public static String wrapMessage(String message) {
        return "[download error]" + message;
    }

    /**
     * @return savePath when set, else the app's "download" folder on external storage when mounted,
     * else in the data dir; "" when there is none
     */
    public static String resolvePath(Context context, String savePath) {
        if (!TextUtils.isEmpty(savePath)) {
            return savePath;
        }
        File dir = null;
        // getExternalFilesDir can return null even when storage is mounted; the internal files
        // folder is then used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir("download");
        }
        if (dir == null && context.getFilesDir() != null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
