/*
 * Compares the installed version code with the last one the store says was offered, and empties
 * the download folder once the offered version is installed.
 */
package com.lordara.base.version.system;

import android.content.Context;

import com.lordara.base.debug.logger.Logger;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.storage.VersionFiles;
import com.lordara.base.version.storage.VersionStore;

import java.io.File;

/**
 * Process start: once the installed version has reached the last one offered, the downloaded
 * update packages are no longer needed and are deleted.
 */
public class SystemVersion {

    public static void init(Context context) {
        int installed = new AppInfo(context).versionCode;
        int offered = VersionStore.getVersionCode(context);
        Logger.debug("VManager", "installed version " + installed + ", last offered " + offered);
        // Example: offered 0 (nothing stored) or installed 12 against offered 13 keeps the files,
        // while installed 13 against offered 13 deletes them. If AppInfo fails to read the
        // installed code, it is 0 and the files are kept.
        if (offered <= 0 || installed < offered) {
            return;
        }
        try {
            String dir = VersionFiles.getDownloadDir(context);
            for (File file : VersionFiles.listPackageFiles(context, dir)) {
                VersionFiles.deleteFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
