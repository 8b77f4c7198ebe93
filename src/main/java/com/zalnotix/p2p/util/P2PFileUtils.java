/*
 * Enum singleton that removes downloaded package files, counting an already missing file as
 * success.
 */
package com.zalnotix.p2p.util;

import java.io.File;

public enum P2PFileUtils {
    INSTANCE;

    /**
     * Deletes a downloaded package file; true when it is gone.
     */
    public boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
