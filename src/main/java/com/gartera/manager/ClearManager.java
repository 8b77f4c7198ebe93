/*
 * Deletes the app's shared_prefs, files, databases and cache directories once per app version,
 * gated by the clear_version integer resource. checkAndClear compares the running version code
 * with that resource and with the last version recorded in the "Clear" preferences. clearAll
 * deletes each directory and records the version only when all four succeed, so after a partial
 * failure the next call tries again.
 */
package com.gartera.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordara.base.utils.AppUtils;
import com.lordara.base.utils.FileUtils;
import com.gartera.GarteraApplication;
import com.gartera.common.R;

import java.io.File;

public class ClearManager {

    private Context            context;
    private SharedPreferences  prefs;
    /**
     * -1 means clearing is considered for any version; any other value limits clearing to that
     * exact version code.
     */
    private int                clearVersion = -1;

    /**
     * Paths are built once, when the class loads, from the application instance.
     */
    private static final String rootDir = FileUtils.getDataDirPath(GarteraApplication.getInstance()) + File.separator;
    private static final String sharedPrefsDir = rootDir + "shared_prefs";
    private static final String filesDir = rootDir + "files";
    private static final String databasesDir = rootDir + "databases";
    private static final String cacheDir = rootDir + "cache";
    private static final String libwDir = rootDir+"libw";
    
    public ClearManager() {
        context = GarteraApplication.getInstance();
        prefs = context.getSharedPreferences("Clear", Context.MODE_PRIVATE);
        clearVersion = context.getResources().getInteger(R.integer.clear_version);
    }

    public void checkAndClear() {
        int versionCode = AppUtils.getVersionCode(context);

        // For example, clear_version 120 and a running version 121 return without clearing.
        if (clearVersion != -1 && versionCode != clearVersion) {
            Log.e("ClearManager", "version:"+versionCode);
            Log.e("ClearManager", "clearVersion:" + clearVersion);
            return;
        }

        int lastClearVersion = prefs.getInt("clearVersion", -1);
        // A stored 120 with a running 120 means this version was already cleared, so nothing is
        // deleted.
        boolean clear = lastClearVersion != versionCode;

        Log.e("ClearManager", "clear:"+clear);
        if (clear) {
            clearAll();
        }
    }

    private void clearAll() {
        Log.e("ClearManager", "shared:"+sharedPrefsDir);
        Log.e("ClearManager", "files:"+filesDir);
        Log.e("ClearManager", "databases:"+databasesDir);
        Log.e("ClearManager", "cache:"+cacheDir);
        boolean sharedCleared = clearDir(sharedPrefsDir);
        boolean filesCleared = clearDir(filesDir);
        boolean databasesCleared = clearDir(databasesDir);
        boolean cacheCleared = clearDir(cacheDir);

        Log.e("ClearManager", "shared:" + sharedCleared);
        Log.e("ClearManager", "files:" + filesCleared);
        Log.e("ClearManager", "databases:" + databasesCleared);
        Log.e("ClearManager", "cache:" + cacheCleared);
        if (sharedCleared && filesCleared && databasesCleared && cacheCleared) { // 清空成功。之后再不清空
            // Records the version only after all four deletions report success.
            prefs.edit().putInt("clearVersion", AppUtils.getVersionCode(context)).apply();
        }
    }

    private boolean clearDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            Log.e("ClearManager", "file is not exists");
            // A missing directory counts as cleared, so an install without, say, a databases
            // directory can still record its version.
            return true;
        }

        return FileUtils.deleteDir(dir);
    }
}
