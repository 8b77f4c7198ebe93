/*
 * Records an uncaught throwable's stack traces to one log file in the app's private files
 * directory and then ends the process. uncaughtException first calls saveCrashLog, which builds
 * the trace text in memory and writes it to the path from getCrashLogPath. Only after that write
 * attempt does it hand over to the default handler or end the process itself.
 */
package com.gartera;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.lordara.base.debug.CrashCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler2 implements CrashCallback {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler2(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 保存错误日志
        saveCrashLog(e);

        //退出程序
        if (null != defaultHandler) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // With no default handler, it waits three seconds, then kills its own process and
            // exits with status 1.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashLog(Throwable ex) {

        //保存的逻辑
        if (ex == null) {
            return;
        }

        //获取错误信息
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();

        // Walks the cause chain so that each nested throwable's trace is appended after the
        // top-level one.
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        pw.close();

        FileWriter fw = null;
        try {
            // Append is false, so each crash overwrites the previous log and the file holds only
            // the latest one.
            fw = new FileWriter(getCrashLogPath(this.context), false);
            fw.write(writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getCrashLogPath(Context context) {
        String path = context.getFilesDir() + File.separator + "crash_logInfo";
        Log.e("CrashHandlerTask", "path:" + path);
        File f = new File(path);
        // If the directory cannot be created, opening the FileWriter later fails, and saveCrashLog
        // catches and prints that exception.
        if(!f.exists()) {
            f.mkdirs();
        }

        return f.getPath() + File.separator + "crash.log";
    }
}
