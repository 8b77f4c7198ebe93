/*
 * Finds the current process's name. It first matches this pid against the ActivityManager's list
 * of running app processes, then falls back to /proc/<pid>/cmdline when the list has no match or
 * the lookup throws.
 */
package com.lordara.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.FileInputStream;

public class ProcessUtils {

    /**
     * @return this process's name (e.g. "<package>" or "<package>:v"), or "" when it cannot be read
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buf = new byte[256];
            // cmdline holds the arguments separated by NUL bytes, so the name is the bytes before
            // the first NUL, capped at the 256-byte buffer. An empty file makes read return -1, so
            // len stays 0 and the result is "".
            int n = in.read(buf);
            int len = 0;
            while (len < n && buf[len] != 0) {
                len++;
            }
            return new String(buf, 0, len, "UTF-8").trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
