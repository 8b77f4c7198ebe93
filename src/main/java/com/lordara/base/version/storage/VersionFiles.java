/*
 * Finds or creates the folder for downloaded update packages under the app's files directory,
 * lists what is in it and deletes files from it.
 */
package com.lordara.base.version.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Where update packages are downloaded: <files>/update.
 */
public class VersionFiles {
    private static final String DIR_NAME = "update";

    /**
     * @throws IOException when the folder can't be made
     */
    public static String getDownloadDir(Context context) throws IOException {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        // The isDirectory check comes first, so an existing folder is reused and mkdirs runs only
        // when it is missing; a plain file with that name makes this throw.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    public static void deleteFile(File file) {
        if (file != null) {
            // The boolean result of delete is not checked, so a file that can't be removed stays
            // without notice.
            file.delete();
        }
    }

    /**
     * The files in dir (a download folder); none when it can't be read.
     */
    public static File[] listPackageFiles(Context context, String dir) {
        // listFiles returns null for a missing or unreadable folder. That case and a null dir both
        // give an empty array, so callers can loop without a null check.
        File[] files = dir == null ? null : new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }
}
