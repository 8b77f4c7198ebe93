/*
 * Checks a finished download against what was expected: it must be a regular file, and its size
 * and md5 are compared only when they are known.
 */
package com.zalnotix.base.download.util;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.utils.FileUtils;

import java.io.File;

public class FileVerifier {

    public static boolean verifyLength(File file, long length) {
        return file != null && file.length() == length;
    }

    /**
     * @param size     expected length, 0 when unknown
     * @param checkMd5 compare the md5 too (when one is expected)
     */
    public static boolean verifyFile(Context context, File file, String md5, long size, boolean checkMd5) {
        if (file == null || !file.isFile()) {
            return false;
        }
        // For example, an expected size of 1000 with a 999-byte file fails; size 0 skips this
        // step.
        if (size > 0 && file.length() != size) {
            return false;
        }
        return !checkMd5 || TextUtils.isEmpty(md5) || FileUtils.checkMd5(file.getAbsolutePath(), md5);
    }
}
