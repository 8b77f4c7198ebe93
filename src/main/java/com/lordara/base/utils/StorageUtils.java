package com.lordara.base.utils;

import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /**
     * @return the bytes free for the app on the volume holding path (its nearest existing parent),
     * or -1 when it cannot be read
     */
    public static long getAvailableBytes(String path) {
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return -1;
        }
        try {
            return new StatFs(file.getAbsolutePath()).getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean hasEnoughSpace(String path, long bytes) {
        return getAvailableBytes(path) >= bytes;
    }
}
